/*
 * Mutable holder for the current game's progress. It keeps the level and round, the money earned
 * in the round, at the location and in total, the cost to advance, the game mode, the difficulty,
 * a tournament-complete flag and the scene data. Setters store values as given, with no range
 * checks.
 */
package com.alriria.display.menulist;

import com.alriria.engine.scene.SceneData;

public class GameInfo {
	private int level = 1;
	private int round = 1;
	private int roundEarned = 0;
	private int locationEarned = 0;
	private int totalEarned = 0;
	/**
	 * The field starts at 0, but the constructor always sets it to 1000. A new GameInfo therefore
	 * reports a cost of 1000 until setCostToAdvance changes it.
	 */
	private int costToAdvance = 0;
	private int gameMode = 0;
	/**
	 * Difficulty starts at 3, and level and round start at 1 rather than 0.
	 */
	private int difficultyLevel = 3;
	private boolean tournamentComplete = false;
	private SceneData sceneData;
	
	public GameInfo(){
		costToAdvance = 1000;
	}

	public int getCostToAdvance() {
		return costToAdvance;
	}

	public int getDifficultyLevel() {
		return difficultyLevel;
	}

	public int getGameMode() {
		return gameMode;
	}

	public int getLevel() {
		return level;
	}

	public int getLocationEarned() {
		return locationEarned;
	}

	public int getRound() {
		return round;
	}

	public int getRoundEarned() {
		return roundEarned;
	}

	public SceneData getSceneData() {
		return sceneData;
	}

	public int getTotalEarned() {
		return totalEarned;
	}

	public boolean isTournamentComplete() {
		return tournamentComplete;
	}

	public void setCostToAdvance(int costToAdvance) {
		this.costToAdvance = costToAdvance;
	}

	public void setDifficultyLevel(int difficultyLevel) {
		this.difficultyLevel = difficultyLevel;
	}

	public void setGameMode(int gameMode) {
		this.gameMode = gameMode;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setLocationEarned(int locationEarned) {
		this.locationEarned = locationEarned;
	}

	public void setRound(int round) {
		this.round = round;
	}

	public void setRoundEarned(int roundEarned) {
		this.roundEarned = roundEarned;
	}

	public void setSceneData(SceneData sceneData) {
		this.sceneData = sceneData;
	}

	public void setTotalEarned(int totalEarned) {
		this.totalEarned = totalEarned;
	}

	public void setTournamentComplete(boolean tournamentComplete) {
		this.tournamentComplete = tournamentComplete;
	}
	
	
}
