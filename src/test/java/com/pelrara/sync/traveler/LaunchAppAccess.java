package com.pelrara.sync.traveler;
public class LaunchAppAccess { public static java.util.List<String> texts(android.view.View v) { return LaunchApp.visibleTexts(v); } }
