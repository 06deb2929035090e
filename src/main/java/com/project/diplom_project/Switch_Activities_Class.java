/*
 * Holds three static screen labels that one activity sets just before starting another, which
 * reads the label back.
 */
package com.project.diplom_project;

public class Switch_Activities_Class {

    /**
     * Each label is null until its setter runs, and each new set overwrites it for every later
     * reader.
     */
    private static String add_Activity = null;

    private static String view_Activity = null;

    private static String search_Activity = null;


    public static void setAdd_Activity(String activity_Name) {
        add_Activity = activity_Name;
    }

    public static String getAdd_Activity() {
        return add_Activity;
    }

    public static void setView_Activity(String activity_Name) {
        view_Activity = activity_Name;
    }

    public static String getView_Activity() {
        return view_Activity;
    }

    public static void setSearch_Activity(String activity_Name) {
        search_Activity = activity_Name;
    }

    public static String getSearch_Activity() {
        return search_Activity;
    }

}
