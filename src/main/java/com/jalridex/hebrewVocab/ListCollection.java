package com.jalridex.hebrewVocab;

import java.util.ArrayList;

/**
 * Holds a collection name and list of associated sub-lists.
 */
public class ListCollection {
	/**
	 * Name of the collection, group within a group
	 */
	public String Name;
	/**
	 * Lists that live inside the collection
	 */
	public ArrayList<String> Lists;
}
