package com.soltatro.spacerock.models.stream;

import com.soltatro.android.threading.Task;

/**
 * The contract for a provider that handles interactions with the stream.
 * 
 */
public interface StreamProvider {
	/**
	 * Retrieves the stream from the supplied url using the last activity date
	 * supplied if appropriate (null acceptable.)
	 * 
	 * @param url The url from which to retrieve the stream.
	 * @param lastActivityDate The lastActivityDate parameter (null acceptable.)
	 * @return A task which generates a stream dto.
	 */
	Task<StreamDto> getStream(String url, String lastActivityDate);

	/**
	 * Reports an issue with report post based on entity.
	 * 
	 * @param entityKey Entity id of the corresponding post.
	 * @param message Report post message.
	 */
	void reportPost(String entityKey, String message);

	/**
	 * Deletes a status message post from the stream.
	 * 
	 * @param entityKey The entityKey of the status message post contents.
	 */
	void deletePost(String entityKey);
}
