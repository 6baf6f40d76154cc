/*
 * Request body that names several entity keys at once in an entities array.
 */
package com.soltatro.spacerock.models.connect;

public class MultipleEntityConnectionRequestDto {
  public String[] entities;
}
