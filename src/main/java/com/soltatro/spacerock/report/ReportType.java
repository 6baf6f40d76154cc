/*
 * Kinds of content a report can target: image, post, profile or comment.
 */
package com.soltatro.spacerock.report;

public enum ReportType{
    IMAGE,
    POST,
    PROFILE,
    COMMENT;
}
