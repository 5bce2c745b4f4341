/*
 * Stores one score entry as a Realm model object: a player name with two float values, a score
 * number and a total score.
 */
package com.bratafen.studentscornerpharmacy;

import io.realm.RealmObject;

public class Score  extends RealmObject {
    private float scoreNr;

    private String playerName;
    private float totalScore;
    public float getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }

    public float getScoreNr() {
        return scoreNr;
    }

    public void setScoreNr(float scoreNr) {
        this.scoreNr = scoreNr;
    }


    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public Score() {
    }

    /**
     * Argument order is total, then number, then name, unlike the field order; swapping the two
     * floats still compiles.
     */
    public Score(float totalScore,float scoreNr, String playerName) {
        this.totalScore = totalScore;
        this.scoreNr=scoreNr;
        this.playerName = playerName;

    }
}
