package com.sylavio.musicoffline;

/**
 * This is a dummy class to trigger View DataBinding compilation in Gradle Android projects
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class DataBindingTriggerClass {
}
