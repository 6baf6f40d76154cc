/*
 * Serializable stream activity entry whose payload is an UpdateTop8Dto held in the public data
 * field.
 */
package com.soltatro.spacerock.models.core;

import com.soltatro.spacerock.models.profiles.UpdateTop8Dto;

import java.io.Serializable;

public class StreamActivityItemDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public UpdateTop8Dto data;

}
