/*
 * Lets the user tick levels and traits for up to eight numbered projects, saves the choice to a
 * server and, once the server accepts, to the local database. Project rows, level rows and trait
 * rows all come from FindDB; picking a project row reloads the other two lists for it and lays
 * this session's edits from oldPro and oldTed over them. Each tick or untick updates per-project
 * name lists: p1–p8 and t1–t8 hold checked names and are what objectMap1 and objectMap2 serialize,
 * while c1–c8 and ct1–ct8 collect unticked names. The right button posts both maps as JSON. Only
 * after a success status does initData write the ticks, the unticks and the project flags to the
 * database and close the screen.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.db.FindDB;
import com.elvatix.luck.paradisegolf.entity.Pro;
import com.elvatix.luck.paradisegolf.entity.ProLevel;
import com.elvatix.luck.paradisegolf.entity.ProTed;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The annotation supplies the layout and a parent view id for it. The project list is built once
 * in initView; the level and trait lists are rebuilt each time a project row is picked.
 */
@InjectLayer(value = R.layout.activity_horizontal_characteristic, parent = R.id.rl_body_main)
public class HorizontalCharacteristicActivity extends BaseActivity {


    /**
     * Project rows; its adapter is myProject, set once in initView.
     */
    @InjectView
    ListView lv1;

    /**
     * Levels of the project picked in lv1; it gets a new TheLevel adapter on every pick.
     */
    @InjectView
    ListView lv2;

    /**
     * Traits of the picked project; it gets a new Characteristic adapter on every pick.
     */
    @InjectView
    ListView lv3;

    /**
     * Adapter for lv1. It holds the same list object as pros, so flags set on pros show up after
     * notifyDataSetChanged.
     */
    private MyProject myProject;

    /**
     * Replaced by initHorizontal on each pick. The level click handler refreshes it, so it must be
     * the adapter built for the lists that handler captured.
     */
    private TheLevel theLevel;

    private Characteristic characteristic;

    /**
     * Project rows read from the database in initView. Positions in this list are the row
     * positions in lv1, and the same list object backs myProject, so setting a flag on an element
     * changes what lv1 draws.
     */
    private List<Pro> pros = new ArrayList<Pro>();

    /**
     * Counters read and written only by initCheckedProject. lab holds the last count of checked
     * levels and ted the last count of checked traits, and each branch there falls back on the
     * other counter's stored value.
     */
    private int lab = 0;
    private int ted = 0;

    /**
     * Created in initView before any other method reads through it.
     */
    private FindDB findDB;

    /**
     * Unsaved level edits made in this session, one map per edited row with keys pro_id, pro_name
     * and isChecked. The toggle handlers remove the opposite-state entry before adding the new
     * one, so each row has at most one entry; initHorizontal lays these over the fresh database
     * rows.
     */
    private List<HashMap<String,Object>> oldPro = new ArrayList<HashMap<String,Object>>();
    /**
     * Same as oldPro, for trait rows.
     */
    private List<HashMap<String,Object>> oldTed = new ArrayList<HashMap<String,Object>>();

    /**
     * Checked level names for project ids 1 to 8. Each list object is put into objectMap1 under
     * its id, so later adds and removes show up in the JSON built by rightClick without another
     * put.
     */
    private List<String> p1 = new ArrayList<String>();
    private List<String> p2 = new ArrayList<String>();
    private List<String> p3 = new ArrayList<String>();
    private List<String> p4 = new ArrayList<String>();
    private List<String> p5 = new ArrayList<String>();
    private List<String> p6 = new ArrayList<String>();
    private List<String> p7 = new ArrayList<String>();
    private List<String> p8 = new ArrayList<String>();

    /**
     * Checked trait names for project ids 1 to 8, put into objectMap2 the same way.
     */
    private List<String> t1 = new ArrayList<String>();
    private List<String> t2 = new ArrayList<String>();
    private List<String> t3 = new ArrayList<String>();
    private List<String> t4 = new ArrayList<String>();
    private List<String> t5 = new ArrayList<String>();
    private List<String> t6 = new ArrayList<String>();
    private List<String> t7 = new ArrayList<String>();
    private List<String> t8 = new ArrayList<String>();

    /**
     * Level names unticked this session for project ids 1 to 8. After a successful save,
     * switchFalseData writes them back as unchecked and clears them. A name stays here even if it
     * is ticked again later.
     */
    private List<String> c1 = new ArrayList<String>();
    private List<String> c2 = new ArrayList<String>();
    private List<String> c3 = new ArrayList<String>();
    private List<String> c4 = new ArrayList<String>();
    private List<String> c5 = new ArrayList<String>();
    private List<String> c6 = new ArrayList<String>();
    private List<String> c7 = new ArrayList<String>();
    private List<String> c8 = new ArrayList<String>();


    /**
     * Trait names unticked this session for each project id, handled by switchFalseData with a
     * flag other than 0.
     */
    private List<String> ct1 = new ArrayList<String>();
    private List<String> ct2 = new ArrayList<String>();
    private List<String> ct3 = new ArrayList<String>();
    private List<String> ct4 = new ArrayList<String>();
    private List<String> ct5 = new ArrayList<String>();
    private List<String> ct6 = new ArrayList<String>();
    private List<String> ct7 = new ArrayList<String>();
    private List<String> ct8 = new ArrayList<String>();

    private Gson gson = new Gson();
    /**
     * Project id string mapped to that project's list of checked level names; serialized as the
     * levels parameter. A project whose levels were all unticked keeps its key with an empty list,
     * e.g. "3" mapped to [], and initData treats that as a reset.
     */
    private Map<String,Object> objectMap1 = new HashMap<String,Object>();
    /**
     * Same shape as objectMap1 but for trait names; serialized as the traits parameter.
     */
    private Map<String,Object> objectMap2 = new HashMap<String,Object>();

    private HashMap<String, List<ProLevel>> maps1=new HashMap<String, List<ProLevel>>();
    private HashMap<String,List<ProTed>> maps2=new HashMap<String,List<ProTed>>();

    /**
     * Set by initDataChecked to the id of the last checked project it visits. The methods that
     * toggle rows use locals of the same name instead.
     */
    private String pro_id = "";
    private boolean isClick = false;

    /**
     * Loads the projects, seeds the checked-name lists from the database, fills lv1 and shows the
     * levels and traits of project 0.
     */
    @Override
    public void initView() {
        setTitle("水平特点");

        // Must come before getProvinces and initDataChecked, which both read through it.
        findDB = new FindDB(mContext);

        setRightButtonResources("确定");

        pros = findDB.getProvinces();

        // Runs before any click, so p1–p8 and t1–t8 start with what the database already has
        // checked. Without it, a save would send only the names ticked in this session.
        initDataChecked(pros);

        // initHorizontal calls myProject.setIndex, so the adapter has to exist before that call
        // below.
        myProject = new MyProject(pros);

        lv1.setAdapter(myProject);

        // Selects the first project. If the database returns no projects, pros.get(0) throws
        // IndexOutOfBoundsException here.
        initHorizontal(0);


        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position maps straight to an index in pros.
                initHorizontal(position);
            }
        });

    }


    /**
     * Seeds the checked-name lists from the database. For each project whose own flag is set, it
     * reads that project's levels and traits and copies every checked name into the list for its
     * id, registering that list in objectMap1 or objectMap2. Projects whose flag is not set are
     * skipped, even if some of their rows are checked. Ids outside 1 to 8 fall through the
     * switches and are ignored, and an id that is not a number makes Integer.valueOf or parseInt
     * throw.
     */
    private void initDataChecked(List<Pro> pros){
        for(int i=0;i<pros.size();i++){
            Pro pro = pros.get(i);

            if(pro.isPro_iscb()){
                pro_id = pro.getProject_id();

                // Both lists are read once per checked project, so the database work grows with
                // the number of checked projects.
                List<ProLevel> citys = findDB.getCitys(pro_id);

                List<ProTed> proTed = findDB.getProTed(pro_id);

                for(int j=0;j<citys.size();j++){
                    ProLevel proLevel = citys.get(j);

                    if(proLevel.isPro_iscb()){
                        proLevel.setPro_iscb(true);

                        // The switch uses the project's id, so each level row goes to the list of
                        // the project it was fetched for. For example, project id 2 with checked
                        // level A gives p2 holding A, and objectMap1 mapping "2" to p2.
                        switch (Integer.valueOf(pro_id)){
                            case 1:
                                p1.add(proLevel.getPro_name());
                                objectMap1.put(""+pro_id,p1);
                                break;
                            case 2:
                                p2.add(proLevel.getPro_name());
                                objectMap1.put(""+pro_id,p2);
                                break;
                            case 3:
                                p3.add(proLevel.getPro_name());
                                objectMap1.put(""+pro_id,p3);
                                break;
                            case 4:
                                p4.add(proLevel.getPro_name());
                                objectMap1.put(""+pro_id,p4);
                                break;
                            case 5:
                                p5.add(proLevel.getPro_name());
                                objectMap1.put(""+pro_id,p5);
                                break;
                            case 6:
                                p6.add(proLevel.getPro_name());
                                objectMap1.put(""+pro_id,p6);
                                break;
                            case 7:
                                p7.add(proLevel.getPro_name());

                                if(p7.size()!=0){
                                    objectMap1.put(""+pro_id,p7);
                                }

                                break;
                            case 8:
                                p8.add(proLevel.getPro_name());
                                objectMap1.put(""+pro_id,p8);
                                break;
                        }
                    }
                }

                for(int j=0;j<proTed.size();j++){
                    ProTed proTed1 = proTed.get(j);

                    // Unlike the level loop, traits are sorted by each row's own pro_id; this
                    // local hides the field of the same name.
                    int pro_id = Integer.parseInt(proTed.get(j).getPro_id());

                    if(proTed1.isPro_iscb()){
                        proTed1.setPro_iscb(true);

                        switch (pro_id){
                            case 1:
                                t1.add(proTed1.getPro_name());
                                // Putting the same list again under its key just replaces it with
                                // itself; the put is what makes the key exist once the first name
                                // is added.
                                objectMap2.put(""+pro_id,t1);
                                break;
                            case 2:
                                t2.add(proTed1.getPro_name());
                                objectMap2.put(""+pro_id,t2);
                                break;
                            case 3:
                                t3.add(proTed1.getPro_name());
                                objectMap2.put(""+pro_id,t3);
                                break;
                            case 4:
                                t4.add(proTed1.getPro_name());
                                objectMap2.put(""+pro_id,t4);
                                break;
                            case 5:
                                t5.add(proTed1.getPro_name());
                                objectMap2.put(""+pro_id,t5);
                                break;
                            case 6:
                                t6.add(proTed1.getPro_name());
                                objectMap2.put(""+pro_id,t6);
                                break;
                            case 7:
                                t7.add(proTed1.getPro_name());
                                objectMap2.put(""+pro_id,t7);
                                break;
                            case 8:
                                t8.add(proTed1.getPro_name());
                                objectMap2.put(""+pro_id,t8);
                                break;
                        }

                    }
                }

            }
        }
    }

    /**
     * Save action. It serializes both maps and posts them; the database changes only later, in
     * initData, after the server accepts.
     */
    @Override
    public void rightClick() {
        super.rightClick();

        // Gson writes each map as an object of arrays. For example, p2 holding A and B under key 2
        // becomes {"2":["A","B"]}.
        String levelsJson = gson.toJson(objectMap1);

        String traitsJson = gson.toJson(objectMap2);

        // Closes without a request only when Tools.isNull reports both strings as empty. Otherwise
        // the request goes out even if one of the maps has no keys.
        if(Tools.isNull(levelsJson)&& Tools.isNull(traitsJson)){
            finish();
        }else {
            editLevel(levelsJson,traitsJson);
        }


    }

    /**
     * Posts levels, traits and the stored auth token. On a success status it applies the same two
     * JSON strings to the local database through initData. On any other status it shows the
     * server's message, and on a network failure it shows a fixed error toast; in both cases the
     * screen stays open and the session edits stay in memory, so the user can try again.
     */
    private void editLevel(final String levelsJson,final String traitsJson){
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> lps = JsonUtil.parseJsonFinal(jsonStr);

                // Tools.formatString turns the status value into a string for comparison with
                // HttpUtil.SUCCEED; any other value counts as failure.
                if (Tools.formatString(lps.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {

                    // Uses the JSON that was sent, not the response body, to update the database.
                    initData(levelsJson,traitsJson);

                }else {
                    // The server's message is shown as it arrives; nothing is written to the
                    // database on this path.
                    String msg = Tools.formatString(lps.get(HttpUtil.MSG));
                    T.showToast(mContext, msg);
                }

            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                T.showToast(mContext, "网络错误");
            }
        });

        // LinkedHashMap keeps the parameters in the order they are put.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("levels",levelsJson);
        params.put("traits",traitsJson);
        // Token from the shared preferences under the key token, or the empty string when it is
        // absent.
        params.put("authToken", sp.getString("token", ""));

        controller.getData("https://www.app.example/mobile/user/editLevel", params);
    }

    /**
     * Writes a successful save to the database and closes the screen. For each project key in the
     * level JSON, it first writes that project's unticked names as unchecked, then each listed
     * name as checked, then flags the project as checked. A key with an empty list only writes the
     * unticks, and clears the project flag if none of that project's traits is checked. The trait
     * JSON is then handled the same way with levels and traits swapped.
     */
    private void initData(String levelsJson,String traitsJson){
        // Gson reads each JSON array as a list of strings here, so the casts below hold; the keys
        // come back as the id strings that were sent.
        Map<String, Object> o1 = gson.fromJson(levelsJson, new TypeToken<Map<String, Object>>() {}.getType());

        Map<String, Object> o2 = gson.fromJson(traitsJson, new TypeToken<Map<String,Object>>(){}.getType());

        // Entries are visited in the order the parsed map returns them, and each key is handled on
        // its own.
        Set<Map.Entry<String, Object>> entries1 = o1.entrySet();
        Iterator<Map.Entry<String, Object>> iterator1 = entries1.iterator();

        while (iterator1.hasNext()) {
            Map.Entry<String, Object> next = iterator1.next();
            String key = next.getKey();

            List<String> values = (List<String>) next.getValue();

            Pro pro = new Pro();

            // Sets the project name for ids 1 to 8. Any other key leaves the name unset, while
            // updateProChecked below still receives the Pro.
            if(key.equals("1")){
                pro.setPro_name("足球");
            }else if(key.equals("2")){
                pro.setPro_name("篮球");
            }else if(key.equals("3")){
                pro.setPro_name("网球");
            }else if(key.equals("4")){
                pro.setPro_name("乒乓球");
            }else if(key.equals("5")){
                pro.setPro_name("羽毛球");
            }else if(key.equals("6")){
                pro.setPro_name("高尔夫");
            }else if(key.equals("7")){
                pro.setPro_name("斯诺克");
            }else if(key.equals("8")){
                pro.setPro_name("美式台球");
            }


            // An empty list means every level of this project was unticked in this session.
            if(values.size()==0){

                int ted = 0;


                // Counts checked traits as the database holds them now. This loop runs before the
                // trait loop below, so trait changes from this save are not yet written when it
                // counts.
                List<ProTed> proTed = findDB.getProTed(key);

                for(int i=0;i<proTed.size();i++){
                    ProTed ted1 = proTed.get(i);
                    if(ted1.isPro_iscb()){
                        ted++;
                    }
                }

                // Only clears the project flag; with at least one checked trait, the flag is left
                // as it is.
                if(ted<=0){
                    pro.setProject_id(key);
                    pro.setPro_iscb(false);
                    findDB.updateProChecked(pro);
                }

                // Writes this project's unticked level names as unchecked and clears that c-list,
                // so a later call does not repeat them.
                switchFalseData(0,Integer.valueOf(key));

                continue;
            }

            // Unticks are written before the ticks below, so a name unticked and then ticked again
            // in one session ends up checked. For project 2 with c2 and p2 both holding A,
            // switchFalseData writes A as unchecked and the loop then writes A as checked.
            switchFalseData(0,Integer.valueOf(key));
            for (int i=0;i<values.size();i++){
                ProLevel level = new ProLevel();
                level.setPro_id(key);
                level.setPro_iscb(true);
                level.setPro_name(values.get(i));
                findDB.updateLevelChecked(level);
            }

            // A non-empty list means at least one checked level, so the project is flagged as
            // checked.
            pro.setProject_id(key);
            pro.setPro_iscb(true);
            findDB.updateProChecked(pro);
        }

        // Trait keys are handled only after all level keys.
        Set<Map.Entry<String, Object>> entries2 = o2.entrySet();
        Iterator<Map.Entry<String, Object>> iterator2 = entries2.iterator();
        while (iterator2.hasNext()) {
            Map.Entry<String, Object> next = iterator2.next();
            String key = next.getKey();

            List<String> values = (List<String>) next.getValue();

            Pro pro = new Pro();

            if(key.equals("1")){
                pro.setPro_name("足球");
            }else if(key.equals("2")){
                pro.setPro_name("篮球");
            }else if(key.equals("3")){
                pro.setPro_name("网球");
            }else if(key.equals("4")){
                pro.setPro_name("乒乓球");
            }else if(key.equals("5")){
                pro.setPro_name("羽毛球");
            }else if(key.equals("6")){
                pro.setPro_name("高尔夫");
            }else if(key.equals("7")){
                pro.setPro_name("斯诺克");
            }else if(key.equals("8")){
                pro.setPro_name("美式台球");
            }


            if(values.size()==0){

                int lab = 0;

                // Reads levels after the loop above has written this save's level changes, so this
                // count reflects them.
                List<ProLevel> citys = findDB.getCitys(key);

                for(int i=0;i<citys.size();i++){
                    ProLevel proLevel = citys.get(i);
                    if(proLevel.isPro_iscb()){
                        lab++;
                    }
                }

                if(lab<=0){
                    pro.setProject_id(key);
                    pro.setPro_iscb(false);
                    findDB.updateProChecked(pro);
                }

                switchFalseData(1,Integer.valueOf(key));

                continue;
            }

            // Same order as for levels: unticks first, then ticks.
            switchFalseData(1,Integer.valueOf(key));
            for (int i=0;i<values.size();i++){
                ProTed ted = new ProTed();
                ted.setPro_id(key);
                ted.setPro_iscb(true);
                ted.setPro_name(values.get(i));

                findDB.updateTedChecked(ted);
            }

            pro.setProject_id(key);
            pro.setPro_iscb(true);
            findDB.updateProChecked(pro);
        }

        // Reached only after both loops finish; the toast reports success.
        T.showToast(mContext,"修改成功！");

        finish();
    }


    /**
     * Writes every name collected in the unticked list of one project as unchecked, then clears
     * that list. A flag of 0 selects levels (c1–c8 through updateLevelChecked); any other value
     * selects traits (ct1–ct8 through updateTedChecked). key picks project 1 to 8, and other keys
     * do nothing. Each written row carries the project id as a string, the name and a false
     * checked flag.
     */
    private void switchFalseData(int flag,int key){
        if(flag==0){
            switch (key){
                case 1:
                    for(int i=0;i<c1.size();i++){
                        ProLevel level = new ProLevel();
                        level.setPro_id(String.valueOf(key));
                        level.setPro_iscb(false);
                        level.setPro_name(c1.get(i));
                        findDB.updateLevelChecked(level);
                    }
                    // Clearing keeps a second save on the same screen from writing these names
                    // again.
                    c1.clear();

                    break;
                case 2:
                    for(int i=0;i<c2.size();i++){
                        ProLevel level = new ProLevel();
                        level.setPro_id(String.valueOf(key));
                        level.setPro_iscb(false);
                        level.setPro_name(c2.get(i));
                        findDB.updateLevelChecked(level);
                    }
                    c2.clear();
                    break;
                case 3:
                    for(int i=0;i<c3.size();i++){
                        ProLevel level = new ProLevel();
                        level.setPro_id(String.valueOf(key));
                        level.setPro_iscb(false);
                        level.setPro_name(c3.get(i));
                        findDB.updateLevelChecked(level);
                    }
                    c3.clear();
                    break;
                case 4:
                    for(int i=0;i<c4.size();i++){
                        ProLevel level = new ProLevel();
                        level.setPro_id(String.valueOf(key));
                        level.setPro_iscb(false);
                        level.setPro_name(c4.get(i));
                        findDB.updateLevelChecked(level);
                    }
                    c4.clear();
                    break;
                case 5:
                    for(int i=0;i<c5.size();i++){
                        ProLevel level = new ProLevel();
                        level.setPro_id(String.valueOf(key));
                        level.setPro_iscb(false);
                        level.setPro_name(c5.get(i));
                        findDB.updateLevelChecked(level);
                    }
                    c5.clear();
                    break;
                case 6:
                    for(int i=0;i<c6.size();i++){
                        ProLevel level = new ProLevel();
                        level.setPro_id(String.valueOf(key));
                        level.setPro_iscb(false);
                        level.setPro_name(c6.get(i));
                        findDB.updateLevelChecked(level);
                    }
                    c6.clear();
                    break;
                case 7:
                    for(int i=0;i<c7.size();i++){
                        ProLevel level = new ProLevel();
                        level.setPro_id(String.valueOf(key));
                        level.setPro_iscb(false);
                        level.setPro_name(c7.get(i));
                        findDB.updateLevelChecked(level);
                    }
                    c7.clear();
                    break;
                case 8:
                    for(int i=0;i<c8.size();i++){
                        ProLevel level = new ProLevel();
                        level.setPro_id(String.valueOf(key));
                        level.setPro_iscb(false);
                        level.setPro_name(c8.get(i));
                        findDB.updateLevelChecked(level);
                    }
                    c8.clear();
                    break;
            }
        }else {
            switch (key){
                case 1:
                    for(int i=0;i<ct1.size();i++){
                        ProTed ted = new ProTed();
                        ted.setPro_id(String.valueOf(key));
                        ted.setPro_iscb(false);
                        ted.setPro_name(ct1.get(i));
                        findDB.updateTedChecked(ted);
                    }

                    ct1.clear();
                    break;
                case 2:
                    for(int i=0;i<ct2.size();i++){
                        ProTed ted = new ProTed();
                        ted.setPro_id(String.valueOf(key));
                        ted.setPro_iscb(false);
                        ted.setPro_name(ct2.get(i));
                        findDB.updateTedChecked(ted);
                    }

                    ct2.clear();
                    break;
                case 3:
                    for(int i=0;i<ct3.size();i++){
                        ProTed ted = new ProTed();
                        ted.setPro_id(String.valueOf(key));
                        ted.setPro_iscb(false);
                        ted.setPro_name(ct3.get(i));
                        findDB.updateTedChecked(ted);
                    }

                    ct3.clear();
                    break;
                case 4:
                    for(int i=0;i<ct4.size();i++){
                        ProTed ted = new ProTed();
                        ted.setPro_id(String.valueOf(key));
                        ted.setPro_iscb(false);
                        ted.setPro_name(ct4.get(i));
                        findDB.updateTedChecked(ted);
                    }

                    ct4.clear();
                    break;
                case 5:
                    for(int i=0;i<ct5.size();i++){
                        ProTed ted = new ProTed();
                        ted.setPro_id(String.valueOf(key));
                        ted.setPro_iscb(false);
                        ted.setPro_name(ct5.get(i));
                        findDB.updateTedChecked(ted);
                    }

                    ct5.clear();
                    break;
                case 6:
                    for(int i=0;i<ct6.size();i++){
                        ProTed ted = new ProTed();
                        ted.setPro_id(String.valueOf(key));
                        ted.setPro_iscb(false);
                        ted.setPro_name(ct6.get(i));
                        findDB.updateTedChecked(ted);
                    }

                    ct6.clear();
                    break;
                case 7:
                    for(int i=0;i<ct7.size();i++){
                        ProTed ted = new ProTed();
                        ted.setPro_id(String.valueOf(key));
                        ted.setPro_iscb(false);
                        ted.setPro_name(ct7.get(i));
                        findDB.updateTedChecked(ted);
                    }

                    ct7.clear();
                    break;
                case 8:
                    for(int i=0;i<ct8.size();i++){
                        ProTed ted = new ProTed();
                        ted.setPro_id(String.valueOf(key));
                        ted.setPro_iscb(false);
                        ted.setPro_name(ct8.get(i));
                        findDB.updateTedChecked(ted);
                    }

                    ct8.clear();
                    break;
            }
        }
    }

    /**
     * Shows the levels and traits of the project at position i. It marks that row as selected in
     * myProject, reloads both lists from the database and lays the session edits from oldPro and
     * oldTed over the fresh rows. It then installs new adapters and click handlers that capture i
     * and the two lists. Because the rows are rebuilt from the database on each pick, unsaved
     * ticks survive switching projects only through that overlay.
     */
    private void initHorizontal(final int i){
        String id = pros.get(i).getProject_id();

        // The adapter paints row i with the selected background on its next refresh.
        myProject.setIndex(i);
        myProject.setIsChecked(true);


        final List<ProLevel> citys ;

        // Fresh objects from the database on each call, so flags set on the rows of an earlier
        // pick are not carried over.
        citys = findDB.getCitys(id);

        final List<ProTed> proTed = findDB.getProTed(id);

        for(int c = 0;c<citys.size();c++){


        }



        for(int a=0;a<citys.size();a++){
            final ProLevel p = citys.get(a);

            // Every overlay entry is compared with every row, so the cost is rows times edits. An
            // entry matches only when both the project id and the name are equal.
            for(int z=0;z<oldPro.size();z++){
                HashMap<String,Object> maps1 = oldPro.get(z);
                String pro_id = Tools.formatString(maps1.get("pro_id"));
                String pro_name = Tools.formatString(maps1.get("pro_name"));
                boolean isChecked = Tools.formatBoolean(maps1.get("isChecked"));

                if(p.getPro_id().equals(pro_id)&&p.getPro_name().equals(pro_name)){
                    if(isChecked){
                        p.setPro_iscb(true);
                        // A ticked overlay also flags the project row, so lv1 shows it as checked
                        // after the notify below.
                        pros.get(i).setPro_iscb(true);
                    }else {
                        // An unticked overlay clears only the row and leaves the project flag as
                        // it is.
                        p.setPro_iscb(false);
                    }
                }
            }
        }

        myProject.notifyDataSetChanged();

        System.out.println(pros.size());

        // The new adapter and the handler below both use the citys list, so a click changes the
        // same objects the adapter draws.
        theLevel = new TheLevel(citys);

        lv2.setAdapter(theLevel);

        lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes citys directly, because the adapter draws row position from
                // citys.
                ProLevel proLevel = citys.get(position);

                initCheckedHorizontal(proLevel,position,i,citys,proTed);
            }
        });

        for(int c = 0;c<citys.size();c++){



        }

        for(int a=0;a<proTed.size();a++){
            final ProTed p = proTed.get(a);

            for(int z=0;z<oldTed.size();z++){
                HashMap<String,Object> maps2 = oldTed.get(z);
                String pro_id = Tools.formatString(maps2.get("pro_id")) ;
                String pro_name = Tools.formatString(maps2.get("pro_name"));
                boolean isChecked = Tools.formatBoolean(maps2.get("isChecked"));

                if(p.getPro_id().equals(pro_id)&&p.getPro_name().equals(pro_name)){
                    if(isChecked){
                        p.setPro_iscb(true);
                        pros.get(i).setPro_iscb(true);

                    }else {
                        p.setPro_iscb(false);
                    }
                }
            }
        }

        // Built after the overlay, so the trait rows show the session edits on their first draw.
        characteristic = new Characteristic(proTed);

        lv3.setAdapter(characteristic);

        lv3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ProTed proTed1 = proTed.get(position);

                // Passes the level list as well, because unticking a trait checks both lists
                // before clearing the project flag.
                initCheckedTeDian(proTed1,position,i,citys,proTed);

            }
        });
    }


    /**
     * Toggles one level row of the project at position i in pros. Unticking clears the row,
     * records the untick in oldPro, moves the name from its p-list to its c-list, and clears the
     * project flag when that project has no checked level or trait left. Ticking records the tick,
     * flags both the row and the project, and appends the name to the p-list. Either way, the
     * p-list is put into objectMap1, so the key is present when saving.
     */
    private void initCheckedHorizontal(ProLevel proLevel,int position,int i,List<ProLevel> citys,List<ProTed> proTed){
        // The level's project id picks the lists. A non-numeric id throws NumberFormatException;
        // ids outside 1 to 8 skip the list updates below, while the row and the overlay still
        // change.
        int pro_id = Integer.parseInt(proLevel.getPro_id());


        if(proLevel.isPro_iscb()){//取消当前勾选

            citys.get(position).setPro_iscb(false);

            HashMap<String,Object> maps = new HashMap<String, Object>();
            maps.put("pro_id",proLevel.getPro_id());
            maps.put("pro_name",proLevel.getPro_name());
            maps.put("isChecked",true);

            // HashMap equality compares entries, so this removes an earlier recorded tick for the
            // same row if there is one. The same map object is then changed and added as the
            // untick.
            oldPro.remove(maps);

            maps.put("isChecked",false);
            oldPro.add(maps);


            int b = 0;
            int c = 0;

            // b counts checked levels and c counts checked traits of the current project, after
            // this row has been cleared.
            for(int t=0;t<citys.size();t++){
                ProLevel proLevel1 = citys.get(t);
                if(proLevel1.isPro_iscb()){
                    b++;
                }
            }
            for(int o=0;o<proTed.size();o++){
                ProTed proTed1 = proTed.get(o);
                if(proTed1.isPro_iscb()){
                    c++;
                }
            }

            // For example, unticking the last checked level with no trait checked gives b = 0 and
            // c = 0, so the project loses its tick; one checked trait keeps it.
            if(b==0&&c==0){
                pros.get(i).setPro_iscb(false);

            }


            switch (pro_id){
                case 1:
                    c1.add(proLevel.getPro_name());
                    // List.remove(Object) drops the first matching name. The put after it keeps
                    // the key even when the list becomes empty, so the save sends an empty array
                    // for this project.
                    p1.remove(proLevel.getPro_name());
                    objectMap1.put(""+pro_id,p1);
                    break;
                case 2:
                    c2.add(proLevel.getPro_name());
                    p2.remove(proLevel.getPro_name());
                    objectMap1.put(""+pro_id,p2);
                    break;
                case 3:
                    c3.add(proLevel.getPro_name());
                    p3.remove(proLevel.getPro_name());
                    objectMap1.put(""+pro_id,p3);
                    break;
                case 4:
                    c4.add(proLevel.getPro_name());
                    p4.remove(proLevel.getPro_name());
                    objectMap1.put(""+pro_id,p4);
                    break;
                case 5:
                    c5.add(proLevel.getPro_name());
                    p5.remove(proLevel.getPro_name());
                    objectMap1.put(""+pro_id,p5);
                    break;
                case 6:
                    c6.add(proLevel.getPro_name());
                    p6.remove(proLevel.getPro_name());
                    objectMap1.put(""+pro_id,p6);
                    break;
                case 7:
                    c7.add(proLevel.getPro_name());
                    p7.remove(proLevel.getPro_name());
                    objectMap1.put(""+pro_id,p7);
                    break;
                case 8:
                    c8.add(proLevel.getPro_name());
                    p8.remove(proLevel.getPro_name());
                    objectMap1.put(""+pro_id,p8);
                    break;
            }


        }else {//添加数据

            // Mirror of the untick branch: it drops a recorded untick for this row and records a
            // tick instead.
            HashMap<String,Object> maps = new HashMap<String, Object>();
            maps.put("pro_id",proLevel.getPro_id());
            maps.put("pro_name",proLevel.getPro_name());
            maps.put("isChecked",false);

            oldPro.remove(maps);
            maps.put("isChecked",true);
            oldPro.add(maps);

            // Any tick flags the project as checked at once.
            pros.get(i).setPro_iscb(true);
            citys.get(position).setPro_iscb(true);

            // The name is not removed from the c-list here. initData writes the c-list first and
            // the p-list after it, so the tick wins.
            switch (pro_id){
                case 1:
                    p1.add(proLevel.getPro_name());
                    objectMap1.put(""+pro_id,p1);
                    break;
                case 2:
                    p2.add(proLevel.getPro_name());
                    objectMap1.put(""+pro_id,p2);
                    break;
                case 3:
                    p3.add(proLevel.getPro_name());
                    objectMap1.put(""+pro_id,p3);
                    break;
                case 4:
                    p4.add(proLevel.getPro_name());
                    objectMap1.put(""+pro_id,p4);
                    break;
                case 5:
                    p5.add(proLevel.getPro_name());
                    objectMap1.put(""+pro_id,p5);
                    break;
                case 6:
                    p6.add(proLevel.getPro_name());
                    objectMap1.put(""+pro_id,p6);
                    break;
                case 7:
                    p7.add(proLevel.getPro_name());
                    objectMap1.put(""+pro_id,p7);
                    break;
                case 8:
                    p8.add(proLevel.getPro_name());
                    objectMap1.put(""+pro_id,p8);
                    break;
            }
        }

        // Only lv1 and lv2 are refreshed, because a level toggle does not change the trait list.
        myProject.notifyDataSetChanged();
        theLevel.notifyDataSetChanged();
    }


    /**
     * Trait counterpart of initCheckedHorizontal, working on oldTed, t1–t8, ct1–ct8 and objectMap2
     * under the same rules. The project flag is cleared only when no trait and no level of the
     * project is checked, and any tick sets it.
     */
    private void initCheckedTeDian(ProTed proTed1,int position,int i,List<ProLevel> citys,List<ProTed> proTed){
        int pro_id = Integer.parseInt(proTed1.getPro_id());

        if(proTed1.isPro_iscb()){//取消当前勾选
            HashMap<String,Object> maps = new HashMap<String, Object>();
            maps.put("pro_id",proTed1.getPro_id());
            maps.put("pro_name",proTed1.getPro_name());
            maps.put("isChecked",true);

            // Removes a recorded tick for this trait if there is one, then records the untick with
            // the same map.
            oldTed.remove(maps);

            maps.put("isChecked",false);
            oldTed.add(maps);

            proTed.get(position).setPro_iscb(false);

            int b = 0;
            int c = 0;

            for(int t=0;t<proTed.size();t++){
                ProTed proTed2 = proTed.get(t);
                if(proTed2.isPro_iscb()){
                    b++;
                }
            }
            for(int o=0;o<citys.size();o++){
                ProLevel proLevel = citys.get(o);
                if(proLevel.isPro_iscb()){
                    c++;
                }
            }

            // b counts checked traits after this one has been cleared, and c counts checked
            // levels.
            if(b==0&&c==0){
                pros.get(i).setPro_iscb(false);
            }


            // Project ids outside 1 to 8 leave the name lists and objectMap2 unchanged.
            switch (pro_id){
                case 1:
                    ct1.add(proTed1.getPro_name());
                    t1.remove(proTed1.getPro_name());
                    objectMap2.put(""+pro_id,t1);
                    break;
                case 2:
                    ct2.add(proTed1.getPro_name());
                    t2.remove(proTed1.getPro_name());
                    objectMap2.put(""+pro_id,t2);
                    break;
                case 3:
                    ct3.add(proTed1.getPro_name());
                    t3.remove(proTed1.getPro_name());
                    objectMap2.put(""+pro_id,t3);
                    break;
                case 4:
                    ct4.add(proTed1.getPro_name());
                    t4.remove(proTed1.getPro_name());
                    objectMap2.put(""+pro_id,t4);
                    break;
                case 5:
                    ct5.add(proTed1.getPro_name());
                    t5.remove(proTed1.getPro_name());
                    objectMap2.put(""+pro_id,t5);
                    break;
                case 6:
                    ct6.add(proTed1.getPro_name());
                    t6.remove(proTed1.getPro_name());
                    objectMap2.put(""+pro_id,t6);
                    break;
                case 7:
                    ct7.add(proTed1.getPro_name());
                    t7.remove(proTed1.getPro_name());
                    objectMap2.put(""+pro_id,t7);
                    break;
                case 8:
                    ct8.add(proTed1.getPro_name());
                    t8.remove(proTed1.getPro_name());
                    objectMap2.put(""+pro_id,t8);
                    break;
            }


        }else {//添加数据
            HashMap<String,Object> maps = new HashMap<String, Object>();
            maps.put("pro_id",proTed1.getPro_id());
            maps.put("pro_name",proTed1.getPro_name());
            maps.put("isChecked",false);

            // Drops a recorded untick for this trait before recording the tick.
            oldTed.remove(maps);
            maps.put("isChecked",true);
            oldTed.add(maps);


            proTed.get(position).setPro_iscb(true);
            pros.get(i).setPro_iscb(true);

            switch (pro_id){
                case 1:
                    t1.add(proTed1.getPro_name());
                    objectMap2.put(""+pro_id,t1);
                    break;
                case 2:
                    t2.add(proTed1.getPro_name());
                    objectMap2.put(""+pro_id,t2);
                    break;
                case 3:
                    t3.add(proTed1.getPro_name());
                    objectMap2.put(""+pro_id,t3);
                    break;
                case 4:
                    t4.add(proTed1.getPro_name());
                    objectMap2.put(""+pro_id,t4);
                    break;
                case 5:
                    t5.add(proTed1.getPro_name());
                    objectMap2.put(""+pro_id,t5);
                    break;
                case 6:
                    t6.add(proTed1.getPro_name());
                    objectMap2.put(""+pro_id,t6);
                    break;
                case 7:
                    t7.add(proTed1.getPro_name());
                    objectMap2.put(""+pro_id,t7);
                    break;
                case 8:
                    t8.add(proTed1.getPro_name());
                    objectMap2.put(""+pro_id,t8);
                    break;
            }
        }

        // Refreshes lv3 and lv1; lv2 does not change on a trait toggle.
        characteristic.notifyDataSetChanged();
        myProject.notifyDataSetChanged();

    }


    /**
     * Recomputes the checked flag of one project from its level rows (flag 0) or its trait rows
     * (any other flag). The count for the chosen kind goes into lab or ted; when that count is
     * zero, the flag depends on the other counter's value stored by an earlier call. The project
     * is looked up at position pro_id minus 1, so this relies on pros holding project 1 at index 0
     * through project 8 at index 7.
     */
    private void initCheckedProject(int flag,int pro_id,List<ProLevel> citys,List<ProTed> proTed){

        if(flag==0){
            // Reset before counting, so the count reflects only this call.
            lab = 0;

            switch (pro_id){
                case 1:
                    for(int i=0;i<citys.size();i++){
                        ProLevel proLevel = citys.get(i);

                        if(proLevel.isPro_iscb()){
                            lab++;
                        }
                    }

                    // For example, two checked levels give lab = 2 and the project is flagged.
                    // Zero checked levels keep it flagged only if ted, from an earlier trait
                    // count, is above zero.
                    if(lab>0){
                        pros.get(0).setPro_iscb(true);
                    }else {
                        lab = 0;

                        if(ted>0){
                            pros.get(0).setPro_iscb(true);
                        }else {
                            pros.get(0).setPro_iscb(false);
                        }
                    }

                    break;
                case 2:
                    for(int i=0;i<citys.size();i++){
                        ProLevel proLevel = citys.get(i);

                        if(proLevel.isPro_iscb()){
                            lab++;
                        }
                    }

                    if(lab>0){
                        pros.get(1).setPro_iscb(true);
                    }else {
                        lab = 0;

                        if(ted>0){
                            pros.get(1).setPro_iscb(true);
                        }else {
                            pros.get(1).setPro_iscb(false);
                        }
                    }

                    break;
                case 3:
                    for(int i=0;i<citys.size();i++){
                        ProLevel proLevel = citys.get(i);

                        if(proLevel.isPro_iscb()){
                            lab++;
                        }
                    }

                    if(lab>0){
                        pros.get(2).setPro_iscb(true);
                    }else {
                        lab = 0;

                        if(ted>0){
                            pros.get(2).setPro_iscb(true);
                        }else {
                            pros.get(2).setPro_iscb(false);
                        }
                    }

                    break;
                case 4:
                    for(int i=0;i<citys.size();i++){
                        ProLevel proLevel = citys.get(i);

                        if(proLevel.isPro_iscb()){
                            lab++;
                        }
                    }

                    if(lab>0){
                        pros.get(3).setPro_iscb(true);
                    }else {
                        lab = 0;

                        if(ted>0){
                            pros.get(3).setPro_iscb(true);
                        }else {
                            pros.get(3).setPro_iscb(false);
                        }
                    }

                    break;
                case 5:
                    for(int i=0;i<citys.size();i++){
                        ProLevel proLevel = citys.get(i);

                        if(proLevel.isPro_iscb()){
                            lab++;
                        }
                    }

                    if(lab>0){
                        pros.get(4).setPro_iscb(true);
                    }else {
                        lab = 0;

                        if(ted>0){
                            pros.get(4).setPro_iscb(true);
                        }else {
                            pros.get(4).setPro_iscb(false);
                        }
                    }

                    break;
                case 6:
                    for(int i=0;i<citys.size();i++){
                        ProLevel proLevel = citys.get(i);

                        if(proLevel.isPro_iscb()){
                            lab++;
                        }
                    }

                    if(lab>0){
                        pros.get(5).setPro_iscb(true);
                    }else {
                        lab = 0;

                        if(ted>0){
                            pros.get(5).setPro_iscb(true);
                        }else {
                            pros.get(5).setPro_iscb(false);
                        }
                    }

                    break;
                case 7:
                    for(int i=0;i<citys.size();i++){
                        ProLevel proLevel = citys.get(i);

                        if(proLevel.isPro_iscb()){
                            lab++;
                        }
                    }

                    if(lab>0){
                        pros.get(6).setPro_iscb(true);
                    }else {
                        lab = 0;

                        if(ted>0){
                            pros.get(6).setPro_iscb(true);
                        }else {
                            pros.get(6).setPro_iscb(false);
                        }
                    }

                    break;
                case 8:
                    for(int i=0;i<citys.size();i++){
                        ProLevel proLevel = citys.get(i);

                        if(proLevel.isPro_iscb()){
                            lab++;
                        }
                    }

                    if(lab>0){
                        pros.get(7).setPro_iscb(true);

                        // Only project 8 also sets its checked field and writes it through
                        // updateChecked.
                        Pro pro = pros.get(7);
                        pro.setChecked(true);
                        findDB.updateChecked(pro);
                    }else {
                        lab = 0;

                        if(ted>0){
                            pros.get(7).setPro_iscb(true);
                            Pro pro = pros.get(7);
                            pro.setChecked(true);
                            findDB.updateChecked(pro);
                        }else {
                            pros.get(7).setPro_iscb(false);
                        }
                    }

                    break;
            }
        }else {

            // Reset before counting; lab is left holding the last level count.
            ted = 0;

            switch (pro_id){
                case 1:
                    for(int i=0;i<proTed.size();i++){
                        ProTed teds = proTed.get(i);

                        if(teds.isPro_iscb()){
                            ted++;
                        }
                    }

                    if(ted>0){
                        pros.get(0).setPro_iscb(true);
                    }else {
                        ted = 0;

                        // Falls back on lab, which holds whatever the last level count produced,
                        // possibly for another project.
                        if(lab>0){
                            pros.get(0).setPro_iscb(true);
                        }else {
                            pros.get(0).setPro_iscb(false);
                        }
                    }

                    break;
                case 2:
                    for(int i=0;i<proTed.size();i++){
                        ProTed teds = proTed.get(i);

                        if(teds.isPro_iscb()){
                            ted++;
                        }
                    }

                    if(ted>0){
                        pros.get(1).setPro_iscb(true);
                    }else {
                        ted = 0;

                        if(lab>0){
                            pros.get(1).setPro_iscb(true);
                        }else {
                            pros.get(1).setPro_iscb(false);
                        }
                    }

                    break;
                case 3:
                    for(int i=0;i<proTed.size();i++){
                        ProTed teds = proTed.get(i);

                        if(teds.isPro_iscb()){
                            ted++;
                        }
                    }

                    if(ted>0){
                        pros.get(2).setPro_iscb(true);
                    }else {
                        ted = 0;

                        if(lab>0){
                            pros.get(2).setPro_iscb(true);
                        }else {
                            pros.get(2).setPro_iscb(false);
                        }
                    }

                    break;
                case 4:
                    for(int i=0;i<proTed.size();i++){
                        ProTed teds = proTed.get(i);

                        if(teds.isPro_iscb()){
                            ted++;
                        }
                    }

                    if(ted>0){
                        pros.get(3).setPro_iscb(true);
                    }else {
                        ted = 0;

                        if(lab>0){
                            pros.get(3).setPro_iscb(true);
                        }else {
                            pros.get(3).setPro_iscb(false);
                        }
                    }

                    break;
                case 5:
                    for(int i=0;i<proTed.size();i++){
                        ProTed teds = proTed.get(i);

                        if(teds.isPro_iscb()){
                            ted++;
                        }
                    }

                    if(ted>0){
                        pros.get(4).setPro_iscb(true);
                    }else {
                        ted = 0;

                        if(lab>0){
                            pros.get(4).setPro_iscb(true);
                        }else {
                            pros.get(4).setPro_iscb(false);
                        }
                    }

                    break;
                case 6:
                    for(int i=0;i<proTed.size();i++){
                        ProTed teds = proTed.get(i);

                        if(teds.isPro_iscb()){
                            ted++;
                        }
                    }

                    if(ted>0){
                        pros.get(5).setPro_iscb(true);
                    }else {
                        ted = 0;

                        if(lab>0){
                            pros.get(5).setPro_iscb(true);
                        }else {
                            pros.get(5).setPro_iscb(false);
                        }
                    }
                    break;
                case 7:
                    for(int i=0;i<proTed.size();i++){
                        ProTed teds = proTed.get(i);

                        if(teds.isPro_iscb()){
                            ted++;
                        }
                    }

                    if(ted>0){
                        pros.get(6).setPro_iscb(true);
                    }else {
                        ted = 0;

                        if(lab>0){
                            pros.get(6).setPro_iscb(true);
                        }else {
                            pros.get(6).setPro_iscb(false);
                        }
                    }
                    break;
                case 8:
                    for(int i=0;i<proTed.size();i++){
                        ProTed teds = proTed.get(i);

                        if(teds.isPro_iscb()){
                            ted++;
                        }
                    }

                    if(ted>0){
                        pros.get(7).setPro_iscb(true);
                    }else {
                        ted = 0;

                        if(lab>0){
                            pros.get(7).setPro_iscb(true);
                        }else {
                            pros.get(7).setPro_iscb(false);
                        }
                    }
                    break;
            }
        }
        System.out.println(pros.size());
        myProject.notifyDataSetChanged();
    }

    /**
     * Adapter for the project list. It draws each Pro from the list given at construction, shades
     * the row at index as selected while isChecked is set, and colors the name by the project's
     * checked flag.
     */
    public class MyProject extends BaseAdapter{

        private List<Pro> pros ;

        /**
         * Position of the selected row. While isChecked is false, no row is shaded as selected.
         */
        private int index;
        private boolean isChecked;

        /**
         * Keeps the caller's list object, so changes made to the activity's pros show after
         * notifyDataSetChanged.
         */
        public MyProject(List<Pro> pros){
            this.pros = pros;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setIsChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }

        public List<Pro> getPros() {
            return pros;
        }

        public void setPros(List<Pro> pros) {
            this.pros = pros;
        }

        @Override
        public int getCount() {
            return pros.size();
        }

        /**
         * Returns the position rather than the Pro; the click handlers in this activity index
         * their own lists.
         */
        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            Holder holder;

            // Inflates a row only when no recycled view is offered; recycled views carry their
            // Holder in the tag.
            if(view==null){
                holder = new Holder();
                view = getLayoutInflater().inflate(R.layout.hc_project_item,null,false);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.iscb = (CheckBox) view.findViewById(R.id.iscb);
                holder.tv_line = (TextView)view.findViewById(R.id.tv_line);
                holder.ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);

                view.setTag(holder);
            }else {
                holder = (Holder) view.getTag();
            }

            Pro pro = pros.get(i);

            // Both branches set the visibility and the background, because a recycled view may
            // carry the other state.
            if(index==i&&isChecked){
                holder.tv_line.setVisibility(View.INVISIBLE);
                holder.ll_bg.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }else {
                holder.tv_line.setVisibility(View.VISIBLE);
                holder.ll_bg.setBackgroundColor(Color.parseColor("#F8F8F8"));
            }

            boolean pro_iscb = pro.isPro_iscb();

            // The checkbox and the text color both follow isPro_iscb: checked names use the
            // highlight blue, the others gray.
            if(pro_iscb){
                holder.iscb.setChecked(pro_iscb);
                holder.tv_name.setTextColor(Color.parseColor("#00AFFF"));
            }else {
                holder.iscb.setChecked(pro_iscb);
                holder.tv_name.setTextColor(Color.parseColor("#858585"));
            }

            holder.tv_name.setText(pro.getPro_name());

            return view;
        }

        /**
         * Caches the row's child views so getView does not look them up again when a view is
         * reused.
         */
        class Holder{
            TextView tv_name;
            CheckBox iscb;
            TextView tv_line;
            LinearLayout ll_bg;
        }
    }
    /**
     * Adapter for the level list of the picked project; it draws each ProLevel's name and sets its
     * checkbox from the row's checked flag.
     */
    public  class  TheLevel extends BaseAdapter{

        /**
         * The same list object that initHorizontal and the level click handler change.
         */
        private List<ProLevel> levels;

        public TheLevel(List<ProLevel> levels){
            this.levels = levels;
        }

        public List<ProLevel> getLevels() {
            return levels;
        }

        public void setLevels(List<ProLevel> levels) {
            this.levels = levels;
        }

        @Override
        public int getCount() {
            return levels.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            Holder holder;

            if(view==null){
                holder = new Holder();
                view = getLayoutInflater().inflate(R.layout.hc_item,null,false);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.iscb = (CheckBox) view.findViewById(R.id.iscb);

                view.setTag(holder);
            }else {
                holder = (Holder) view.getTag();
            }

            ProLevel proLevel = levels.get(i);

            boolean pro_iscb = proLevel.isPro_iscb();

            // Both branches set the checkbox and the color, so a recycled row never keeps the
            // state of its previous item.
            if(pro_iscb){
                holder.iscb.setChecked(pro_iscb);
                holder.tv_name.setTextColor(Color.parseColor("#00AFFF"));
            }else {
                holder.iscb.setChecked(pro_iscb);
                holder.tv_name.setTextColor(Color.parseColor("#858585"));
            }

            holder.tv_name.setText(proLevel.getPro_name());

            return view;
        }

        /**
         * Caches the name and checkbox views of a level row for reuse.
         */
        class Holder{
            TextView tv_name;
            CheckBox iscb;
        }
    }

    /**
     * Adapter for the trait list, with the same row layout and coloring as TheLevel but for ProTed
     * rows.
     */
    public class Characteristic extends BaseAdapter{

        /**
         * The list captured by the trait click handler, so toggles change what this adapter draws.
         */
        private List<ProTed> proTeds;

        public Characteristic(List<ProTed> proTeds){
            this.proTeds = proTeds;
        }

        public List<ProTed> getProTeds() {
            return proTeds;
        }

        public void setProTeds(List<ProTed> proTeds) {
            this.proTeds = proTeds;
        }

        @Override
        public int getCount() {
            return proTeds.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            Holder holder ;

            if(view==null){
                holder = new Holder();

                view = getLayoutInflater().inflate(R.layout.hc_item,null,false);

                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.iscb = (CheckBox)view.findViewById(R.id.iscb);

                view.setTag(holder);
            }else {
                holder = (Holder) view.getTag();
            }


            ProTed proTed = proTeds.get(i);

                boolean pro_iscb = proTed.isPro_iscb();

                // Both branches set the checkbox and the color, so a recycled trait row shows only
                // its own item's state.
                if(pro_iscb){
                    holder.iscb.setChecked(pro_iscb);
                    holder.tv_name.setTextColor(Color.parseColor("#00AFFF"));
                }else {
                    holder.iscb.setChecked(pro_iscb);
                    holder.tv_name.setTextColor(Color.parseColor("#858585"));
                }

                holder.tv_name.setText(proTed.getPro_name());



            return view;
        }

        /**
         * Caches the name and checkbox views of a trait row for reuse.
         */
        class Holder{
            TextView tv_name ;
            CheckBox iscb ;
        }
    }

}
