/*
 * Builds a new static list of five product IDs each time getConsumeList runs, replaces any list
 * stored by an earlier call, and returns it; onCreate calls it once at start-up.
 */
package com.cylatia.plugin;

import java.util.ArrayList;

public class NonConsumeList {
	
	public static ArrayList<String> nonConsumeList;
	
	public static ArrayList<String> getConsumeList() {
			
		nonConsumeList = new ArrayList<String>();
		nonConsumeList.add("com.tornelio.bo01.smgrp0d99");
		nonConsumeList.add("com.tornelio.bo01.sniperrp1d99");
		nonConsumeList.add("com.tornelio.bo01.2xp2d99");
		nonConsumeList.add("com.tornelio.bo01.iammo4d99");
		nonConsumeList.add("com.tornelio.bo01.irpgammo4d99");
		
		return nonConsumeList;		
	}
	
}
