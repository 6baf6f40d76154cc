/*
 * Lists the kinds of notification events: connections, comments, mentions in posts and comments,
 * posts, shares and collection imports. Several names come with and without an OtherOwner suffix,
 * and each is a separate constant.
 */
package com.soltatro.spacerock.models.notifications;

public enum NotificationType {
	ConnectProfile,
	ConnectImage,
	ConnectPlaylist,
	ConnectApproveProfile,
	ConnectRequestProfile,

	CommentActivity,
	CommentActivityOtherOwner,
	CommentStatus,
	CommentStatusOtherOwner,
	CommentImage,
	CommentAfterActivityOtherOwner,
	CommentAfterImageOtherOwner,
	CommentAfterStatusOtherOwner,
	CommentAfterSongOtherOwner,
	
	PostMentionedStatus,
	PostMentionedStatusOtherOwner,

	CommentMentionedActivity,
	CommentMentionedActivityOtherOwner,
	CommentMentionedStatus,
	CommentMentionedStatusOtherOwner,
	CommentMentionedImage,
	CommentMentionedImageOtherOwner,
	PostStatus,

	ShareSongOtherOwner,
	PostImageOtherOwner,
	SharePlaylist,

	ImportImageCollection,
	ImportPlaylistCollection,}
