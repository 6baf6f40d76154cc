package com.soltatro.spacerock.comments;

import android.os.Bundle;

import com.google.inject.Inject;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandLogic;
import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.android.mvvm.PropertyList;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ScalarPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.mvvm.ViewAction;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ContinuationTaskProvider;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.comments.CommentDto;
import com.soltatro.spacerock.models.comments.CommentsDto;
import com.soltatro.spacerock.models.comments.CommentsProvider;
import com.soltatro.spacerock.models.core.StringUtils;
import com.soltatro.spacerock.moreoptions.MoreOptionsTargetViewModel;

import java.util.List;

/**
 * View model for the comments on one entity, named by directObjectEntityKey. Pages load on demand.
 * nextStart is -1 before the first page. While more pages remain it holds the server's next
 * offset. It becomes 0 once paging has ended or a load has failed.
 */
final class CommentsViewModel implements ViewModel, MoreOptionsTargetViewModel {
	
	private final CommentsProvider provider;
    private final CommentsMapper mapper;
    private final ViewModelSerializer serializer;
    
    private final Object syncRoot = new Object();
    private String directObjectEntityKey;
    
    public final int ITEMS_PER_PAGE = 10;
    public final ScalarProperty<Integer> totalComments;
    public final ScalarProperty<String> commentBoxText;
    public final ListProperty<CommentViewModel> comments;
    public final ViewAction<Integer, Void> updateTotal;
    public final ViewAction<String, Void> showFailure;
    public final ViewAction<Boolean, Void> toggleProgress;
    public final ViewAction<Boolean, Void> setShowMoreVisibility;
    public final ViewAction<Boolean, Void> setCommentBoxVisibility;
    public final ViewAction<Integer, Void> showNewComment;
    public final Command<Void> initializeView;
    public final Command<Void> loadComments;
    public final Command<Void> postComment;
    public final Command<Integer> deleteComment;
    
    /**
     * -1 asks the provider for the first page; 0 stops every further load.
     */
    private int nextStart = -1;
    /**
     * Guarded by syncRoot. It is set before the request and cleared in its continuation, so a
     * second loadComments during a request returns at once.
     */
    private boolean isLoading = false;
    private boolean canComment = false;
	
	@Inject
    public CommentsViewModel(CommentsProvider provider, CommentsMapper mapper, ViewModelSerializer serializer) {
		totalComments = new ScalarProperty<Integer>(Integer.class, "totalComments", 0);
		commentBoxText = new ScalarProperty<String>(String.class, "commentBoxText", "");
        comments = new ListProperty<CommentViewModel>(CommentViewModel.class, "comments");
        updateTotal = new ViewAction<Integer, Void>(Integer.class, Void.class, "updateTotal");
        showFailure = new ViewAction<String, Void>(String.class, Void.class, "showFailure");
        toggleProgress = new ViewAction<Boolean, Void>(Boolean.class, Void.class, "toggleProgress");
        setShowMoreVisibility = new ViewAction<Boolean, Void>(Boolean.class, Void.class, "setShowMoreVisibility");
        setCommentBoxVisibility = new ViewAction<Boolean, Void>(Boolean.class, Void.class, "setCommentBoxVisibility");
        showNewComment = new ViewAction<Integer, Void>(Integer.class, Void.class, "showNewComment");
        // When the list is empty this loads the first page. When the view is rebuilt over a list
        // that is already filled, it only re-shows the See More button and the comment box from
        // the saved paging and permission state.
        initializeView = new Command<Void>("initializeView", new CommandLogic<Void>() {
			@Override
			public Task<Void> execute(Void parameter) {
				
				if (comments.getList().size() == 0) {
					return loadComments.execute(null);
				} else {
					if (nextStart > 0) {
						setShowMoreVisibility.execute(true);
					}
					
					if (canComment) {
						setCommentBoxVisibility.execute(true);
					}
					
					return Task.getCompleted(Void.class, null);
				}
			}
        });
        loadComments = new Command<Void>("loadComments", new CommandLogic<Void>() {
        	
			@Override
			public Task<Void> execute(Void parameter) {
				
				// Don't allow more than one load to occur at a time.
				synchronized(CommentsViewModel.this.syncRoot) {
					
					// Nothing to load without a parent entity key.
					if (directObjectEntityKey == null) {
						return Task.getCompleted(Void.class, null);
					}
		
					if (isLoading) {
						return Task.getCompleted(Void.class, null);
					}
					
					// A nextStart of zero means paging has finished.
					if (nextStart == 0) {
						return Task.getCompleted(Void.class, null);
					}		
					
					// Claimed inside the lock, so the check and the claim are one step; the
					// request itself runs outside the lock.
					isLoading = true;
				}
				
				return toggleProgress.execute(true).continueWith(Void.class, new ContinuationTaskProvider<Void, Void>() {
	
					@Override
					public Task<Void> get(Task<Void> antecedent) {
						
						// directObjectEntityKey and nextStart are read here, after the lock has
						// been released. The page joins the list on the main loop, where the list
						// view reads it.
						return provider.getComments(directObjectEntityKey, nextStart, ITEMS_PER_PAGE)						
							.continueWith(ExecutionLocale.MAIN_LOOP, Void.class, new ContinuationLogic<CommentsDto, Void>() {

								@Override
								public Void run(Task<CommentsDto> antecedent) {
									
									// Always turn off the progress throbber - doesn't matter how it ends.
									toggleProgress.execute(false);
									
									if (!antecedent.isFaulted()) {
										CommentsDto commentsDto = antecedent.getValue();
										PropertyList<CommentViewModel> observableCommentList = comments.getList();
										
										// On the first load, take the total, and turn on the "See More"
										// button if there are comments left.
										if (observableCommentList.size() == 0) {
											// Example: a total of 11 with 10 returned leaves one
											// more, so See More shows and the total becomes 11.
											// When the first page holds every comment,
											// See More stays hidden.
											totalComments.setValue(commentsDto.total);
											if (commentsDto.total > commentsDto.comments.length) {
												setShowMoreVisibility.execute(true);
											}
										} else if (commentsDto.nextStart == 0) {

											// This is the end.
											setShowMoreVisibility.execute(false);
										}
										
										List<CommentViewModel> newComments = mapper.mapComments(commentsDto.comments);
										// Each later page goes in front of the comments already
										// shown, so the first-loaded comments stay at the end,
										// where posted comments are also appended.
										observableCommentList.addAll(0, newComments);										
										// Taken only on success; the failure branch sets 0
										// instead.
										nextStart = commentsDto.nextStart;
										
										// The bottom of the page changes based on whether or not a user can
										// comment or not.
										setCommentBoxVisibility.execute(commentsDto.canComment);
										canComment = commentsDto.canComment;
									} else {					
										
										// Stop any further paging after a failure.
										nextStart = 0;
										
										// Only show the failure if no comments have been loaded yet.
										if (comments.getList().size() == 0) {
											showFailure.execute("Failed to load comments. Please try again later.");
										}
									}						
									
									synchronized(CommentsViewModel.this.syncRoot) {
										isLoading = false;
									}
									
									return null;
								}	
								
							});
					}					
				});
			}    
        });
        postComment = new Command<Void>("postComment", new CommandLogic<Void>() {

			@Override
			public Task<Void> execute(Void parameter) {
				
				// If we don't know what thing we're attempting to comment on there's not much
				// we can do about it.  Just bail.
				if (directObjectEntityKey == null) {
					return Task.getCompleted(Void.class, null);
				}
				
				// Warn the user that commenting on this item is not allowed and hide the comment box.
				if (!canComment) {
					showFailure.execute("You cannot comment on this item.");
					setCommentBoxVisibility.execute(false);
					
					return Task.getCompleted(Void.class, null);
				}				
							
				// Read before the box is cleared below. The box is emptied before the request
				// runs, and a failed post puts the text back.
				final String commentText = new String(commentBoxText.getValue());
				if (StringUtils.isNullOrEmpty(commentText)) {
					return Task.getCompleted(Void.class, null);
				}
				
				commentBoxText.setValue("");
				
				return provider.postComment(directObjectEntityKey, commentText)
					.continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD, Void.class, new ContinuationLogic<CommentDto, Void>() {

						@Override
						public Void run(Task<CommentDto> antecedent) {
							
							List<CommentViewModel> observableCommentList = comments.getList();
							CommentDto dto = antecedent.getValue();
							// Appended at the end, so showNewComment receives the index of the new
							// last item.
							observableCommentList.add(mapper.mapComment(dto));
							
							// Counted locally rather than reloaded from the server.
							totalComments.setValue(totalComments.getValue() + 1);
							
							showNewComment.execute(observableCommentList.size() - 1);
							
							return null;
						}						
					}).continueOnFaultWith(new ContinuationTaskProvider<Void, Void>() {

						@Override
						public Task<Void> get(Task<Void> antecedent) {
							
							commentBoxText.setValue(commentText);
							showFailure.execute("Failed to post comment. Please try again later.");
							
							return null;
						}						
					});
			}    	
        });
        deleteComment = new Command<Integer>("deleteComment", new CommandLogic<Integer>() {

			@Override
			public Task<Void> execute(Integer position) {
				
				List<CommentViewModel> observableComments = comments.getList();
				// position must be a valid index into the list.
				CommentViewModel commentViewModel = observableComments.get(position);
				
				// Only deletable comments are removed.
				if (commentViewModel == null || !commentViewModel.canDelete) {
					return Task.getCompleted(Void.class, null);
				}
				
				// intValue() selects remove(int); passing the Integer would call remove(Object)
				// and search for an equal element instead. The item is removed before the server
				// answers, and on failure it stays removed while only the total is left unchanged.
				observableComments.remove(position.intValue());
					
				return provider.deleteComment(directObjectEntityKey, commentViewModel.entityKey).continueWith(
					ExecutionLocale.CURRENT_THREAD, Void.class, new ContinuationLogic<Boolean, Void>() {

						@Override
						public Void run(Task<Boolean> antecedent) {
							
							if (antecedent.isFaulted() || !Boolean.TRUE.equals(antecedent.getValue())) {

								showFailure.execute("Failed to delete comment. Please try again later.");
								
								// Do not decrement the total.
							} else {

								totalComments.setValue(totalComments.getValue() - 1);
							}
							
							return null;
						}
					}		
				);
			}
        });
        
		this.provider = provider;
        this.mapper = mapper;
        this.serializer = serializer;
        
        // Update the view when the count changes.
        totalComments.addObserver(new ScalarPropertyObserver<Integer>() {

			@Override
			public void onValidationResult(List<ValidationError> errors) {
			}

			@Override
			public void onChange(Integer oldValue, Integer newValue,
					Object arg) {
				updateTotal.execute(newValue);
				
			}
        	
        }, ExecutionLocale.CURRENT_THREAD);
    }

	@Override
	public Command<Integer> getDeleteCommand() {
		return deleteComment;
	}
	
	/**
	 * Must be set before loadComments or postComment; while it is null, both return a completed
	 * task without doing anything.
	 */
	public void setDirectObjectEntityKey(String entityKey) {
		directObjectEntityKey = entityKey;
	}

	@Override
    public void saveState(Bundle bundle, String name) {
		// Keys are name plus a suffix, and restoreState must read the same names. isLoading is not
		// saved, so a restored model starts idle.
		serializer.saveState(bundle, name, comments, totalComments, commentBoxText);
    	serializer.serialize(bundle, name + ".canComment", canComment);
    	serializer.serialize(bundle, name + ".nextStart", nextStart);
        serializer.serialize(bundle, name + ".directObjectEntityKey", directObjectEntityKey);
    }

    @Override
    public void restoreState(Bundle bundle, String name) {
    	serializer.restoreState(bundle, name, comments, totalComments, commentBoxText);
    	// Restores the saved offset, so paging resumes where it stopped instead of starting again
    	// from -1.
    	nextStart = serializer.deserialize(bundle, name + ".nextStart", Integer.class);
    	canComment = serializer.deserialize(bundle, name + ".canComment", Boolean.class);
    	directObjectEntityKey = serializer.deserialize(bundle, name + ".directObjectEntityKey", String.class);
    }
}
