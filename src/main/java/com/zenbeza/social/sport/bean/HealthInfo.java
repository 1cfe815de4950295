/*
 * Plain holder for one user's health summary: a score and ranking, burned calories, step counts,
 * walk, striding, sedentary and active counts, and total, deep and light sleep time. It has no
 * behaviour. Each field is read and written through a matching getter and setter with no
 * validation, so values come back exactly as they were set.
 */
package com.zenbeza.social.sport.bean;

/**
 * 用户健康数据相关信息bean
 */
public class HealthInfo {
    private int healthScore;
    private int ranking;
    /**
     * The only float field. All other figures are ints and can hold only whole values.
     */
    private float burnCalories;
    /**
     * globalSteps and steps are separate fields, and neither is derived from the other.
     */
    private int globalSteps;
    private int stridingCount;
    private int walkCount;
    private int sedentaryCount;
    private int steps;
    /**
     * Nothing checks that sleepsTime equals deepSleepTime plus lightSleepTime. Each of the three
     * is set on its own, so a total of 480 with 120 deep and 300 light is stored as given.
     */
    private int sleepsTime;
    private int deepSleepTime;
    private int lightSleepTime;
    /**
     * activeCount and activeTime are independent of each other, and negative values are accepted.
     */
    private int activeCount;
    private int activeTime;

    public int getHealthScore() {
        return healthScore;
    }

    public void setHealthScore(int healthScore) {
        this.healthScore = healthScore;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public float getBurnCalories() {
        return burnCalories;
    }

    public void setBurnCalories(float burnCalories) {
        this.burnCalories = burnCalories;
    }

    public int getGlobalSteps() {
        return globalSteps;
    }

    public void setGlobalSteps(int globalSteps) {
        this.globalSteps = globalSteps;
    }

    public int getStridingCount() {
        return stridingCount;
    }

    public void setStridingCount(int stridingCount) {
        this.stridingCount = stridingCount;
    }

    public int getWalkCount() {
        return walkCount;
    }

    public void setWalkCount(int walkCount) {
        this.walkCount = walkCount;
    }

    public int getSedentaryCount() {
        return sedentaryCount;
    }

    public void setSedentaryCount(int sedentaryCount) {
        this.sedentaryCount = sedentaryCount;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getSleepsTime() {
        return sleepsTime;
    }

    public void setSleepsTime(int sleepsTime) {
        this.sleepsTime = sleepsTime;
    }

    public int getDeepSleepTime() {
        return deepSleepTime;
    }

    public void setDeepSleepTime(int deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
    }

    public int getLightSleepTime() {
        return lightSleepTime;
    }

    public void setLightSleepTime(int lightSleepTime) {
        this.lightSleepTime = lightSleepTime;
    }

    public int getActiveCount() {
        return activeCount;
    }

    public void setActiveCount(int activeCount) {
        this.activeCount = activeCount;
    }

    public int getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(int activeTime) {
        this.activeTime = activeTime;
    }
}
