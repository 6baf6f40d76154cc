/*
 * Holds an entity key and its comment total in a Serializable form.
 */
package com.soltatro.spacerock.comments;

import java.io.Serializable;

/**
 * Dto for serializing comment data.
 *
 */
public class CommentsNavigationDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public String entityKey;
    public int commentsTotal;
}
