/*
 * Item data wrapping a GameInfo for the round summary. It reports itself as an end-of-round
 * summary, has no cost text, and cannot be selected.
 */
package com.alriria.display.menulist;

import com.alriria.fishing.MenuItemData;

public class EndOfRoundSummaryData extends MenuItemData {
	private GameInfo gameInfo;
	
	public EndOfRoundSummaryData(GameInfo gameInfo){
		super(0, "End Of Round Summary");
		this.gameInfo = gameInfo;
	}
	
	@Override
	public boolean isEndOfRoundSummary(){
		return true;
	}
	
	
	public GameInfo getGameInfo(){
		return gameInfo;
	}

	@Override
	public String getCostText() {
		return null;
	}
	
	@Override
	public boolean isSelectable(){
		return false;
	}
}
