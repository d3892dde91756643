/*
 * Holds only the song's name as a public field.
 */
package com.velvabex.aiwyc.manager.bean;

/**
 * A song offered for import; name is shown in the import dialog.
 */
public class Song {

    public String name;
}
