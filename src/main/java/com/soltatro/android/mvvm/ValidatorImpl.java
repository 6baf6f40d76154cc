package com.soltatro.android.mvvm;

import android.content.res.Resources;

import com.google.inject.Inject;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ContinuationTaskProvider;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Validator implementation. */
final class ValidatorImpl implements Validator {
    /** The validation resources. */
    private final Resources resources;
    /**
     * Creates a new validator implementation.
     * @param resources The validation resources.
     */
    @Inject
    public ValidatorImpl(final Resources resources) {
        this.resources = resources;
    }
    /**
     * {@inheritDoc}
     */
    public Task<ValidationResults> validate(final Property... properties) {
        // Only a null array is rejected. An empty array is allowed and yields an
        // already-completed, valid result.
        if (properties == null) {
            throw new IllegalArgumentException("The argument properties is required.");
        }
        //Set up results collection.
        final ArrayList<PropertyValidationResult> resultList = new ArrayList<PropertyValidationResult>();
        // This object is handed out before any validation runs. The collation steps fill
        // resultList, so its contents are only final once the returned task completes.
        final ValidationResults results = new ValidationResults() {
            /**
             * {@inheritDoc}
             */
            public boolean isValid() {
                // An entry is added only for a property that produced at least one error, so an
                // empty list means every property passed.
                return resultList.size() == 0;
            }
            /**
             * {@inheritDoc}
             */
            public List<PropertyValidationResult> getResults() {
                return resultList;
            }
        };

        //Create a task for each property and chain them together to build up results.
        Task<ValidationErrorList> lastTask = null;
        // Each property is validated only after the previous step succeeded, so properties run one
        // at a time in argument order. A failed task stops the chain, and later properties are
        // then never validated.
        for(Property property : properties) {
            //If this is first property, run basic validation.
            if (lastTask == null) {
                // The first property starts the chain directly. The false flag selects basic
                // validation without injected rules.
                lastTask = property.validate(this.resources, false);
            }
            else {
                //Validate once the previous validation has succeeded.
                lastTask = lastTask.continueOnSuccessWith(ValidationErrorList.class, new ValidationContinuationTaskProvider(property, this.resources));
            }
            //collate results.
            lastTask = lastTask.continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD, ValidationErrorList.class, new ValidationResultCollatingLogic(property, resultList));
        }

        //If no properties were specified, create dummy task to return results.
        if (lastTask == null) {
            // With no properties there is nothing to chain, so an already-completed task carries
            // the empty, valid results.
            return Task.<ValidationResults> getCompleted(ValidationResults.class, results);
        }

        //Use results object as the task value.
        return lastTask.continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD, ValidationResults.class, new ContinuationLogic<ValidationErrorList, ValidationResults>() {
            // The last property's error list is dropped here; the shared results object becomes
            // the task value.
            public ValidationResults run(final Task<ValidationErrorList> antecedent) {
                return results;
            }
        });
    }
    /**
     * {@inheritDoc}
     */
    public Task<ValidationResults> injectRules(final InjectedPropertyValidationRule... rules) {
        // Only a null array is rejected. An empty array leaves the rule map empty and yields
        // completed, valid results.
        if (rules == null) {
            throw new IllegalArgumentException("The argument rules is required.");
        }
        //Set up results collection.
        final ArrayList<PropertyValidationResult> resultList = new ArrayList<PropertyValidationResult>();
        final ValidationResults results = new ValidationResults() {
            /**
             * {@inheritDoc}
             */
            public boolean isValid() {
                return resultList.size() == 0;
            }
            /**
             * {@inheritDoc}
             */
            public List<PropertyValidationResult> getResults() {
                return resultList;
            }
        };

        //Determine validation rules for each property and group them.
        final Map<Property, List<PropertyValidator>> ruleMap = new LinkedHashMap<Property, List<PropertyValidator>>();
        // Rules are grouped per property, and the LinkedHashMap keeps first-seen order. For rules
        // on A, B, A, property A is validated once with two rules, then B with one.
        for (InjectedPropertyValidationRule rule : rules) {
            Property property = rule.getProperty();

            List<PropertyValidator> list = ruleMap.get(property);
            if (list == null) {
                list = new ArrayList<PropertyValidator>();
                ruleMap.put(property, list);
            }
            list.add(rule);
        }

        //Create a task for each property and chain them together to build up results.
        Task<ValidationErrorList> lastTask = null;
        // This zero-length array only supplies the element type to toArray. Every grouped list
        // holds at least one rule, so toArray always allocates a new array and this one is never
        // filled.
        PropertyValidator[] ruleArray = new PropertyValidator[0];
        for(Property property : ruleMap.keySet()) {
            //If this is first property, validate with its injected rules.
            if (lastTask == null) {
                // The true flag makes the property validate with the injected rules grouped for
                // it.
                lastTask = property.validate(this.resources, true, ruleMap.get(property).toArray(ruleArray));
            }
            else {
                //Validate with the injected rules once the previous validation has succeeded.
                lastTask = lastTask.continueOnSuccessWith(ValidationErrorList.class, new ValidationContinuationTaskProvider(property, this.resources, ruleMap.get(property).toArray(ruleArray)));
            }
            //collate results.
            lastTask = lastTask.continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD, ValidationErrorList.class, new ValidationResultCollatingLogic(property, resultList));
        }

        //If no rules were specified, create dummy task to return results.
        if (lastTask == null) {
            return Task.<ValidationResults> getCompleted(ValidationResults.class, results);
        }

        //Use results object as the task value.
        return lastTask.continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD, ValidationResults.class, new ContinuationLogic<ValidationErrorList, ValidationResults>() {
            public ValidationResults run(final Task<ValidationErrorList> antecedent) {
                return results;
            }
        });
    }
    /** Property validation result implementation. */
    private final class PropertyResultImpl implements PropertyValidationResult {
        /** The property validated. */
        private final Property property;
        /** The validation errors. */
        public final ArrayList<ValidationError> errors = new ArrayList<ValidationError>();
        /** Create a new PropertyResultImpl. */
        public PropertyResultImpl(final Property property) {
            this.property = property;
        }
        /**
         * {@inheritDoc}
         */
        public Property getProperty() {
            return this.property;
        }
        /**
         * {@inheritDoc}
         */
        public List<ValidationError> getValidationErrors() {
            return this.errors;
        }
        /**
         * {@inheritDoc}
         */
        public boolean getIsValid() {
            // Entries are only created once errors exist, so an entry in the results list reports
            // invalid.
            return this.errors.size() == 0;
        }
    }
    /** Continuation task provider used to chain validation tasks. */
    private static final class ValidationContinuationTaskProvider implements ContinuationTaskProvider<ValidationErrorList, ValidationErrorList> {
        /** The resources to validate with. */
        private final Resources resources;
        /** The property to validate. */
        private final Property property;
        /** The injected rules to validate with, or null for basic validation. */
        private final PropertyValidator[] validators;
        /**
         * Create validation continuation task provider.
         * @param property The property to validate.
         * @param resources The resources to use to validate.
         */
        public ValidationContinuationTaskProvider(final Property property, final Resources resources) {
            // Passing null validators makes get() run basic validation.
            this(property, resources, null);
        }
        /**
         * Create validation continuation task provider with injected rules.
         * @param property The property to validate.
         * @param resources The resources to use to validate.
         * @param validators The injected rules, or null for basic validation.
         */
        public ValidationContinuationTaskProvider(final Property property, final Resources resources, final PropertyValidator[] validators) {
            this.property = property;
            this.resources = resources;
            this.validators = validators;
        }
        /**
         * {@inheritDoc}
         */
        public Task<ValidationErrorList> get(final Task<ValidationErrorList> antecedent) {
            // Only null selects basic validation. An empty array still takes the injected-rules
            // path.
            if (this.validators == null) {
                return property.validate(this.resources, false);
            }
            return property.validate(this.resources, true, this.validators);
        }
    }
    /** Continuation logic used to collate errors into per-property results. */
    private final class ValidationResultCollatingLogic implements ContinuationLogic<ValidationErrorList, ValidationErrorList> {
        /** The results object. */
        private final ArrayList<PropertyValidationResult> results;
        /** The property represented by the result. */
        private final Property property;
        /**
         * Create resource collation logic instance.
         * @param property The property associated with the result.
         * @param results The results collection.
         */
        public ValidationResultCollatingLogic(final Property property, final ArrayList<PropertyValidationResult> results) {
            this.property = property;
            this.results = results;
        }
        /**
         * {@inheritDoc}
         */
        public ValidationErrorList run(final Task<ValidationErrorList> antecedent) {
            // The callers schedule this with ExecutionLocale.CURRENT_THREAD. It appends to the
            // shared list without synchronization.
            final ValidationErrorList errors = antecedent.getValue();
            //Set results for property (if any).
            if (errors.size() > 0) {
                //Determine if results for this property already exist.
                ArrayList<ValidationError> propertyErrors = null;
                // The cast holds because only this class adds entries, all of them
                // PropertyResultImpl. Properties are matched by identity, so one property passed
                // twice has its errors merged into a single entry.
                for (PropertyValidationResult result : this.results) {
                    PropertyResultImpl resultImpl = (PropertyResultImpl) result;
                    if (resultImpl.getProperty() == this.property) {
                        propertyErrors = resultImpl.errors;
                        break;
                    }
                }
                //If not create result for this property.
                if (propertyErrors == null) {
                    // A property with no errors never gets an entry.
                    PropertyResultImpl resultImpl = new PropertyResultImpl(this.property);
                    this.results.add(resultImpl);
                    propertyErrors = resultImpl.errors;
                }
                //Add errors to proper result.
                propertyErrors.addAll(errors);
            }
            // The error list passes through unchanged so the next step in the chain can run.
            return errors;
        }
    }
}
