package com.soltatro.spacerock.models.stream;

import com.soltatro.spacerock.models.core.EntityDto;
import com.soltatro.spacerock.models.core.EntityDtoCollection;
import com.soltatro.spacerock.models.core.StreamActivityItemDto;

import java.io.Serializable;

/**
 * The base stream template item.
 * 
 */
public class StreamTemplateItemDto implements Serializable{
	/**
	 * The version UID.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The template type.
	 */
	public String template;
	/**
	 * The interactionTargets object.
	 */
	public InteractionTargetsDto interactionTargets;
	/**
	 * The count object.
	 */
	public CountDto count;
	/**
	 * The subjects collection.
	 */
	public EntityDtoCollection subjects;
	/**
	 * The directObjects collection.
	 */
	public EntityDtoCollection directObjects;
	/**
	 * The entityKeyForDelEvent.
	 */
	public String entityKeyForDelEvent;
	/**
	 * The action.
	 */
	public String action;
	/**
	 * The activities collection.
	 */
	public StreamActivityItemDto[] activities;
	/**
	 * The published Date.
	 */
	public String publishedDate;
	/**
	 * The directObjectType.
	 */
	public String directObjectType;
	/**
	 * The influencer id.
	 */
	public long influencerId;
	/**
	 * The indirect object.
	 */
	public EntityDto indirectObject;
}
