/*
 * Holds one three-level selection as a code and a display name per level, and its main method
 * shows how such selections are packed into a request JSON. main fills two beans, turns each into
 * an object with operat, operat_two and operat_three keys plus their _name partners, and nests the
 * resulting array beside region and information objects and the version, token, pushreg and
 * channel fields.
 */
package com.ixnovik.homehelperm.business.bean;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:三级实体bean
 */

public class ThreeLevelBean implements Serializable{
    /**
     * Code of the first level, written to JSON under operat, while levelName1 goes under
     * operat_name.
     */
    public String level1;
    public String level2;
    public String level3;
    public String levelName1;
    public String levelName2;
    public String levelName3;
    public String getLevel1() {
        return level1;
    }

    public void setLevel1(String level1) {
        this.level1 = level1;
    }

    public String getLevel2() {
        return level2;
    }

    public void setLevel2(String level2) {
        this.level2 = level2;
    }

    public String getLevel3() {
        return level3;
    }

    public void setLevel3(String level3) {
        this.level3 = level3;
    }

    public String getLevelName1() {
        return levelName1;
    }

    public void setLevelName1(String levelName1) {
        this.levelName1 = levelName1;
    }

    public String getLevelName2() {
        return levelName2;
    }

    public void setLevelName2(String levelName2) {
        this.levelName2 = levelName2;
    }

    public String getLevelName3() {
        return levelName3;
    }

    public void setLevelName3(String levelName3) {
        this.levelName3 = levelName3;
    }


    /**
     * Builds the sample request in memory; any JSONException from put is caught and printed, so
     * the method does not throw it.
     */
    public static void main(String... args) {
        JSONObject json = new JSONObject();
        JSONObject jsonRegion = new JSONObject();
        JSONObject jsonInformation = new JSONObject();
        ThreeLevelBean[] levelBeans = new ThreeLevelBean[2];
        for (int i = 0; i < levelBeans.length; i++) {
            ThreeLevelBean levelBean = new ThreeLevelBean();
            // Each bean gets the same values at all three levels for its index, so bean 0 holds
            // code 000 and name 00name0, and bean 1 holds 001 and 00name1.
            levelBean.setLevel1("00" + i);
            levelBean.setLevelName1("00name" + i);
            levelBean.setLevel2("00" + i);
            levelBean.setLevelName2("00name" + i);
            levelBean.setLevel3("00" + i);
            levelBean.setLevelName3("00name" + i);
            levelBeans[i] = levelBean;
        }
        JSONArray jsonArray = new JSONArray();
        try {
            for (ThreeLevelBean levelBean : levelBeans) {
                JSONObject jsonSub = new JSONObject();
                // Keys are fixed per level: level 2 maps to operat_two and operat_two_name, level
                // 3 to operat_three and operat_three_name; array order follows the bean array.
                jsonSub.put("operat", levelBean.getLevel1());
                jsonSub.put("operat_name", levelBean.getLevelName1());
                jsonSub.put("operat_two", levelBean.getLevel2());
                jsonSub.put("operat_two_name", levelBean.getLevelName2());
                jsonSub.put("operat_three", levelBean.getLevel3());
                jsonSub.put("operat_three_name", levelBean.getLevelName3());
                jsonArray.put(jsonSub);
            }
            // Region and address fields are all sent as empty strings; only version carries a
            // value, the string 1.
            jsonRegion.put("province", "");
            jsonRegion.put("province_name", "");
            jsonRegion.put("city", "");
            jsonRegion.put("city_name", "");


            jsonInformation.put("address", "");
            jsonInformation.put("adcode", "");
            jsonInformation.put("lat", "");
            jsonInformation.put("lon", "");
            jsonInformation.put("location", "");

            json.put("version", "1");
            json.put("region", jsonRegion);//地区
            json.put("operat", jsonArray);
            json.put("information", jsonInformation);//地址信息
            json.put("token", "");
            json.put("pushreg", "");
            json.put("channel", "");



        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
