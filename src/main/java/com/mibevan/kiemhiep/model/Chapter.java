package com.mibevan.kiemhiep.model;

/**
 * A downloaded story, read offline: the same record as a history entry, kept apart from the
 * history.
 */
public class Chapter extends ChapterDraft {
}
