package com.soltatro.spacerock.stream;

import com.soltatro.spacerock.models.stream.StreamTemplateItemDto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implementación de una lista de StreamTemplateItemDTO que puede serializarse.
 * 
 */
public class StreamTemplateItemArrayList extends ArrayList<StreamTemplateItemDto> implements Serializable
{
	/**
	 * Fixed so serialized lists stay readable while the class shape is unchanged.
	 */
	private static final long serialVersionUID = 1L;
}
