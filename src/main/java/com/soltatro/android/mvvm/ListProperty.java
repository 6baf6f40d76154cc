package com.soltatro.android.mvvm;

import android.content.res.Resources;
import android.os.Bundle;

import com.soltatro.android.Undoable;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ContinuationTaskProvider;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Represents a wrapper around a {@link PropertyList} so that it can be
 * referenced in {@link Binding}s and {@link ViewModel}s.
 */
@SuppressWarnings("serial")
public final class ListProperty<T> extends PropertyBase implements Observable<ListPropertyObserver<T>> {

	private Boolean suppressObserver = false;
	private final String name;
	private final PropertyList<T> list;
	private final ArrayList<PropertyValidator> rules = new ArrayList<PropertyValidator>();
	private final ObserverList<ListPropertyObserver<T>> observers = new ObserverList<ListPropertyObserver<T>>();
	private final Class<T> itemType;

	/**
	 * Creates an instance of {@link ListProperty}.
	 * 
	 * @param name The name of the {@link ListProperty}.
	 */
	public ListProperty(Class<T> itemType, String name) {
		this(itemType, name, (ListPopulator<T>) null);
	}

	/**
	 * Creates an instance of {@link ListProperty}.
	 * 
	 * @param name The name of the {@link ListProperty}.
	 * @param initialPopulator An {@link ListPopulator} which is responsible for
	 *            initially populating the bound {@link PropertyList}.
	 */
	public ListProperty(Class<T> itemType, String name, ListPopulator<T> initialPopulator) {
		this(itemType, name, initialPopulator, new PropertyValidator[0]);
	}

	/**
	 * Creates an instance of {@link ListProperty}.
	 * 
	 * @param name The name of the {@link ListProperty}.
	 * @param initialPopulator An {@link ListPopulator} which is responsible for
	 *            initially populating the bound {@link PropertyList}. May be null.
	 * @param validators Any intrinsic validation rules for the {@link ListProperty}.
	 */
	public ListProperty(Class<T> itemType, String name, ListPopulator<T> initialPopulator,
			PropertyValidator... validators) {

		if (name == null) {
			throw new IllegalArgumentException("The argument name is required.");
		}

		if (itemType == null) {
			throw new IllegalArgumentException("The argument itemType is required.");
		}

		// Item types that are neither Serializable nor ViewModel subclasses are rejected here, at
		// construction, not later when state is saved.
		final boolean isSavable = Serializable.class.isAssignableFrom(itemType);

		if (!isSavable && !ViewModel.class.isAssignableFrom(itemType)) {
			throw new IllegalArgumentException("The argument itemType does not indicate a serializable type.");
		}

		this.name = name;
		this.itemType = itemType;

		// notify observers of list changes unless suppressed during state restoration
		this.list = new PropertyListImpl<T>(new PropertyListImpl.ListParent() {

			public void notifyChange(final ListOperation operation, final int startIndex, final int count) {
				// restoreState sets this flag so that clearing and refilling the list reports no
				// changes to observers.
				if (!ListProperty.this.suppressObserver) {
					ListProperty.this.observers
							.executeAllObservers(new ObserverExecutor<ListPropertyObserver<T>>() {
								public void execute(ListPropertyObserver<T> observer) {
									observer.onChanged(ListProperty.this.list, operation, startIndex, count);
								}
							});
				}
			}
		});

		// populate the list, if necessary
		if (initialPopulator != null) {
			// No observer can be registered yet, so the initial population notifies no one.
			initialPopulator.populate(this.list);
		}

		// Null validators are skipped. An explicit null array would throw NullPointerException
		// here.
		for (PropertyValidator rule : validators) {
			if (rule != null) {
				this.rules.add(rule);
			}
		}
	}

	public String getName() {
		return this.name;
	}

	public PropertyList<T> getList() {
		return this.list;
	}

	@SuppressWarnings("unchecked")
	public void restoreState(Bundle savedState, String prefix) {
		// The flag is set before the clear so the clear is not reported either. It is reset in
		// finally so a failed restore does not leave notifications off.
		this.suppressObserver = true;

		this.list.clear();

		try {
			if (StateSavable.class.isAssignableFrom(this.itemType)) {
				// The keys mirror saveState: prefix "p" gives "p.count", "p.item.0", "p.item.1". A
				// missing count reads as 0 and leaves the list empty.
				int itemCount = savedState.getInt(prefix + ".count");

				for (int i = 0; i < itemCount; ++i) {
					String itemPrefix = prefix + ".item." + i;
					// Each item is created by the injector and then restores its own fields under
					// its item prefix.
					StateSavable item = (StateSavable) this.getInjector().getInstance(this.itemType);
					item.restoreState(savedState, itemPrefix);
					this.list.add((T) item);
				}
			} else {
				// Non-StateSavable lists are stored whole as one serialized byte array under the
				// prefix itself. A missing entry gives null bytes, and the stream constructor then
				// throws NullPointerException.
				byte[] bytes = savedState.getByteArray(prefix);
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
				ObjectInputStream objectInputStream;
				try {
					objectInputStream = new ObjectInputStream(byteArrayInputStream);
				} catch (IOException e) {
					throw new RuntimeException(e);
				}

				try {
					this.list.clear();
					// Reads back the object saveState wrote. IO and class-lookup failures are
					// rethrown unchecked.
					this.list.addAll((ArrayList<T>) objectInputStream.readObject());
				} catch (IOException e) {
					throw new RuntimeException(e);
				} catch (ClassNotFoundException e) {
					throw new RuntimeException(e);
				}
			}
		} finally {
			this.suppressObserver = false;
		}
	}

	public void saveState(Bundle savedState, String prefix) {
		if (StateSavable.class.isAssignableFrom(this.itemType)) {

			// The count is written first so restoreState knows how many item prefixes to read.
			savedState.putInt(prefix + ".count", this.list.size());

			for (int i = 0; i < this.list.size(); ++i) {
				String itemPrefix = prefix + ".item." + i;
				((StateSavable) this.list.get(i)).saveState(savedState, itemPrefix);
			}
		} else {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream;
			try {
				objectOutputStream = new ObjectOutputStream(outputStream);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}

			try {
				// Serializes the list object itself, so the list and every item must be
				// serializable.
				objectOutputStream.writeObject(this.list);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}

			savedState.putByteArray(prefix, outputStream.toByteArray());
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Task<ValidationErrorList> validate(Resources resources, boolean ignoreIntrinsicRules,
			PropertyValidator... rules) {

		// All continuations fill this one list, in rule order: intrinsic rules first, then the
		// passed-in ones.
		final ValidationErrorList errors = new ValidationErrorList();
		ArrayList<PropertyValidator> rulesToApply = new ArrayList<PropertyValidator>();

		// add intrinsic rules
		if (!ignoreIntrinsicRules) {
			for (PropertyValidator rule : this.rules) {
				rulesToApply.add(rule);
			}
		}

		// add any rules that were passed in
		if (rules != null) {
			for (PropertyValidator rule : rules) {
				if (rule != null) {
					rulesToApply.add(rule);
				}
			}
		}

		// asynchronously execute each of the validation rule tasks with the
		// desired dependency
		Task<ValidationError> currentValidationTask = null;
		// Rules run one after another. Each starts only after the previous one succeeded, so a
		// fault skips the remaining rules and the observer notification.
		for (PropertyValidator rule : rulesToApply) {

			if (currentValidationTask == null) {
				currentValidationTask = rule.validate(this.list, resources);
			} else {
				currentValidationTask = currentValidationTask.continueOnSuccessWith(
						ValidationError.class, new ValidationContinuationTaskProvider(this.list, rule, resources));
			}

			// add the result to the error list if not null
			currentValidationTask.continueOnSuccessWith(
					ExecutionLocale.CURRENT_THREAD,
					ValidationError.class,
					new ContinuationLogic<ValidationError, ValidationError>() {
						public ValidationError run(Task<ValidationError> antecedent) {
							ValidationError error = antecedent.getValue();
							if (error != null) {
								errors.add(error);
							}
							return error;
						}
					});
		}

		// add an antecedent to notify observers
		Task result;

		// Observers are notified only after the last rule succeeds. The task's value is the
		// collected error list.
		if (currentValidationTask != null) {
			result = currentValidationTask
					.continueOnSuccessWith(
							ExecutionLocale.CURRENT_THREAD,
							ValidationErrorList.class,
							new ContinuationLogic<ValidationError, ValidationErrorList>() {
								public ValidationErrorList run(
										Task<ValidationError> antecedent) {
									ListProperty.this.observers
											.executeAllObservers(new ObserverExecutor<ListPropertyObserver<T>>() {
												public void execute(
														ListPropertyObserver<T> observer) {
													observer.onValidationResult(errors);
												}
											});
									return errors;
								}
							});
		} else {
			// no rules to apply: notify observers and return a completed task
			this.observers.executeAllObservers(new ObserverExecutor<ListPropertyObserver<T>>() {
				public void execute(ListPropertyObserver<T> observer) {
					observer.onValidationResult(errors);
				}
			});
			// With no rules, observers were already notified synchronously, and the task is
			// completed with an empty list.
			result = Task.getCompleted(ValidationErrorList.class, errors);
		}

		return result;
	}

	/**
	 * Adds an {@link ListPropertyObserver} to the {@link ListProperty}
	 * to receive {@link ListPropertyObserver} callbacks.
	 * 
	 * @param observer The {@link ListPropertyObserver} to be added to the
	 *            {@link ListProperty}.
	 * @return An {@link Undoable} which when undone will remove the
	 *         {@link ListPropertyObserver} from the {@link ListProperty}.
	 */
	public final Undoable addObserver(ListPropertyObserver<T> observer, ExecutionLocale executionLocale) {
		if (observer == null) {
			throw new IllegalArgumentException("observer cannot be null.");
		}
		return this.observers.addObserver(observer, executionLocale);
	}

	/**
	 * Removes an {@link ListPropertyObserver} from the {@link ListProperty}
	 * .
	 * 
	 * @param observer The {@link ListPropertyObserver} to be removed from the
	 *            {@link ListProperty}.
	 */
	public final void removeObserver(ListPropertyObserver<T> observer) {
		if (observer == null) {
			throw new IllegalArgumentException("observer cannot be null.");
		}
		this.observers.removeObserver(observer);
	}

	public Type getItemType() {
		return this.itemType;
	}

	/**
	 * The {@link ValidationContinuationTaskProvider} continues
	 * the previous validation tasks with the
	 * next {@link PropertyValidator} and the validated value.
	 */
	private static final class ValidationContinuationTaskProvider implements
			ContinuationTaskProvider<ValidationError, ValidationError> {

		private final Object value;
		private final PropertyValidator validator;
		private final Resources resources;

		public ValidationContinuationTaskProvider(Object value, PropertyValidator validator, Resources resources) {
			this.value = value;
			this.validator = validator;
			this.resources = resources;
		}

		public Task<ValidationError> get(Task<ValidationError> antecedent) {
			// The previous result is ignored. Every validator checks the same list value.
			return this.validator.validate(this.value, this.resources);
		}
	}
}
