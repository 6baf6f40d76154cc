package com.soltatro.spacerock.comments;

import static org.mockito.Matchers.anyString;
import static org.mockito.Matchers.eq;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import android.test.AndroidTestCase;

import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.comments.CommentDto;
import com.soltatro.spacerock.models.comments.CommentsDto;
import com.soltatro.spacerock.models.comments.CommentsProvider;

import java.util.ArrayList;
import java.util.List;

import org.mockito.Mock;
import org.mockito.MockitoAnnotations;

@SuppressWarnings("unchecked")
public class CommentsViewModelTest extends AndroidTestCase {

	@Mock private ViewLogic<String, Void> showFailureLogic;
	@Mock private ViewLogic<Boolean, Void> toggleProgressLogic;
	@Mock private ViewLogic<Boolean, Void> setShowMoreVisibilityLogic;
	@Mock private ViewLogic<Boolean, Void> setCommentBoxVisibilityLogic;
	@Mock private ViewLogic<Integer, Void> showNewCommentLogic;

	@Mock private CommentsProvider provider;
	@Mock private CommentsMapper mapper;
	@Mock private ViewModelSerializer serializer;
	
	private CommentsViewModel target;
	
	private CommentDto[] fullCommentsDtos = new CommentDto[10]; 
	private CommentDto[] singleCommentDto = new CommentDto[1]; 
	private List<CommentViewModel> fullCommentsList = new ArrayList<CommentViewModel>(); 
	private List<CommentViewModel> singleCommentList = new ArrayList<CommentViewModel>(); 
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		
		for (int x = 0; x < fullCommentsDtos.length; ++x) {
			fullCommentsDtos[x] = new CommentDto();
			fullCommentsList.add(new CommentViewModel());
		}

		for (int x = 0; x < singleCommentDto.length; ++x) {
			singleCommentDto[x] = new CommentDto();
			singleCommentList.add(new CommentViewModel());
		}
		
		// Mocks are created before target is built, so the constructor receives them.
		MockitoAnnotations.initMocks(this);
		
		target = new CommentsViewModel(provider, mapper, serializer);
		// Mock logic on these actions records every call the view model makes, for the verify
		// checks below.
		target.showFailure.setLogic(showFailureLogic);
		target.toggleProgress.setLogic(toggleProgressLogic);
		target.setShowMoreVisibility.setLogic(setShowMoreVisibilityLogic);
		target.setCommentBoxVisibility.setLogic(setCommentBoxVisibilityLogic);
		target.showNewComment.setLogic(showNewCommentLogic);
	}
	
	public void testLoadComments() {
		
		// -1 matches the view model's initial nextStart, so this stub answers the first page
		// request.
		int start = -1;
		int max = target.ITEMS_PER_PAGE;
		// One more than a full page of 10, so the first load shows See More and takes this total.
		int total = 11;
		String entityKey = "profile_10832";
		
		// Loads full page on first load.
		CommentsDto fullPageCommentsDto = new CommentsDto();
		// Nonzero, so a second load is allowed and asks for offset 1, which the second stub
		// answers.
		fullPageCommentsDto.nextStart = 1;
		fullPageCommentsDto.total = total;
		fullPageCommentsDto.comments = fullCommentsDtos;
		fullPageCommentsDto.canComment = true;

		// Second, subsequent load with just a single comment since we're at the end.
		CommentsDto lastPageCommentsDto = new CommentsDto();
		// Zero ends paging; any later loadComments returns without calling the provider.
		lastPageCommentsDto.nextStart = 0;
		lastPageCommentsDto.total = total;
		lastPageCommentsDto.comments = singleCommentDto;
		// false here makes the second load hide the comment box.
		lastPageCommentsDto.canComment = false;
		
		doReturn(Task.getCompleted(CommentsDto.class, fullPageCommentsDto)).when(provider).getComments(eq(entityKey), eq(start), eq(max));
		doReturn(Task.getCompleted(CommentsDto.class, lastPageCommentsDto)).when(provider).getComments(eq(entityKey), eq(fullPageCommentsDto.nextStart), eq(max));
		doReturn(fullCommentsList).when(mapper).mapComments(eq(fullCommentsDtos));
		doReturn(singleCommentList).when(mapper).mapComments(eq(singleCommentDto));
		
		target.setDirectObjectEntityKey(entityKey);
		target.loadComments.execute(null).waitForCompletion();
		
		// Progress indicator turns on, then off, exactly once.
		verify(toggleProgressLogic, times(1)).execute(true);
		verify(toggleProgressLogic, times(1)).execute(false);
		
		// Should have gone to the provider.
		verify(provider, times(1)).getComments(eq(entityKey), eq(start), eq(max));

		// Failure never comes up.
		verify(showFailureLogic, never()).execute(anyString());
		
		// Comment box shows because the server allows commenting.
		verify(setCommentBoxVisibilityLogic, times(1)).execute(true);
		
		// Should have all 10.
		assertEquals(fullCommentsDtos.length, target.comments.getList().size());
		
		// Total should have picked up the number given.
		assertEquals(fullPageCommentsDto.total, target.totalComments.getValue().intValue());
		
		target.loadComments.execute(null).waitForCompletion();
		
		// This should have gone to the provider again with a starting point (nextStart).
		verify(provider, times(1)).getComments(eq(entityKey), eq(fullPageCommentsDto.nextStart), eq(max));
		
		// Failure never comes up.
		verify(showFailureLogic, never()).execute(null);
		
		// Comment box hides when the server no longer allows commenting.
		verify(setCommentBoxVisibilityLogic, times(1)).execute(false);
		
		// Now should have both lists.
		assertEquals(fullCommentsDtos.length + singleCommentDto.length, target.comments.getList().size());
		
		// Total should still match the server's total.
		assertEquals(lastPageCommentsDto.total, target.totalComments.getValue().intValue());
	}

	public void testPostComment() {
		
		int start = -1;
		int max = target.ITEMS_PER_PAGE;
		int id = 100;
		String entityKey = "profile_10832";
		String text = "test";
		
		CommentDto dto = new CommentDto();
		dto.commentId = id;
		dto.comment = text;
		
		CommentViewModel viewModel = new CommentViewModel();
		viewModel.commentId = id;
		viewModel.comment = text;
		
		// Making sure the code will post.  So server should show that we can comment.
		CommentsDto lastPageCommentsDto = new CommentsDto();
		lastPageCommentsDto.nextStart = 0;
		// Equal to the one comment returned, so the first load takes the total but does not show
		// See More.
		lastPageCommentsDto.total = 1;
		lastPageCommentsDto.comments = singleCommentDto;
		lastPageCommentsDto.canComment = true;
		
		doReturn(Task.getCompleted(CommentsDto.class, lastPageCommentsDto)).when(provider).getComments(eq(entityKey), eq(start), eq(max));
		doReturn(singleCommentList).when(mapper).mapComments(eq(singleCommentDto));
		
		// Bootstrap the load.
		target.setDirectObjectEntityKey(entityKey);
		target.loadComments.execute(null).waitForCompletion();
		
		// Mock up the post comment action.
		doReturn(Task.getCompleted(CommentDto.class, dto)).when(provider).postComment(eq(entityKey), eq(text));
		doReturn(viewModel).when(mapper).mapComment(eq(dto));
		
		target.commentBoxText.setValue(text);
		target.postComment.execute(null).waitForCompletion();

		// Posted exactly once.
		verify(provider, times(1)).postComment(eq(entityKey), eq(text));
		
		// Make sure we got a new comment in the list.
		assertEquals(2, target.comments.getList().size());
		// Posted comments are appended, so the new one follows the loaded comment at index 1.
		assertEquals(id, target.comments.getList().get(1).commentId);
	}
	
	public void testDeleteComment() {
	
		int start = -1;
		int max = target.ITEMS_PER_PAGE;
		String entityKey = "profile_10832";
		String commentEntityKey = "comment_profile_10832_1";
		
		// Load up a single deletable comment.
		singleCommentDto[0].entityKey = commentEntityKey;
		singleCommentDto[0].canDelete = true;
		
		CommentsDto lastPageCommentsDto = new CommentsDto();
		lastPageCommentsDto.nextStart = 0;
		lastPageCommentsDto.total = 1;
		lastPageCommentsDto.comments = singleCommentDto;
		
		singleCommentList.get(0).entityKey = commentEntityKey;
		// deleteComment checks canDelete on the mapped CommentViewModel, not on the DTO. The
		// mapper is mocked, so the flag must also be set here.
		singleCommentList.get(0).canDelete = true;
		
		doReturn(Task.getCompleted(CommentsDto.class, lastPageCommentsDto)).when(provider).getComments(eq(entityKey), eq(start), eq(max));
		doReturn(singleCommentList).when(mapper).mapComments(eq(singleCommentDto));

		// Bootstrap the load.
		target.setDirectObjectEntityKey(entityKey);
		target.loadComments.execute(null).waitForCompletion();
		
		assertEquals(1, target.comments.getList().size());
		
		doReturn(Task.getCompleted(Boolean.class, true)).when(provider).deleteComment(eq(entityKey), eq(commentEntityKey));
		// The comment leaves the list before the provider is called; the stub returns true, so the
		// success path runs and the total is decremented.
		target.deleteComment.execute(0).waitForCompletion();
		
		verify(provider, times(1)).deleteComment(eq(entityKey), eq(commentEntityKey));
		
		assertEquals(0, target.comments.getList().size());
	}
}
