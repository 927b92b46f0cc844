/*
 * Keeps fixed tables of Android drawable resource ids, grouped into themed sets, and turns them
 * into lists of PatternModern entries for an editor's picker screens. Each PatternModern gets a
 * display string, one icon id and the full id array of its group. The two builder methods only
 * read the static tables, so they can be called in any order and any number of times. The class
 * also holds asset-folder names and remote location strings as plain public static fields.
 */
package com.pelbevex.music.video.ultil;

import com.pelbevex.music.video.R;
import com.pelbevex.music.video.edit.modern.PatternModern;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static and the arrays are filled once when the class is initialised, so callers
 * never need an instance.
 */
public class ResourceUltil {


    /**
     * These strings are not final, so any code can reassign them and every later reader sees the
     * new value; the folder part ends with a slash so that a file name can follow it directly.
     */
    public static String FILTER_PATH="video_filter/";
    /**
     * Paired with the folder above and the extension below; only the values are held here, and no
     * code shown joins them.
     */
    public static String FILTER_NAME="filter";
    /**
     * Stored with its leading dot, so it can be appended straight after a base name.
     */
    public static  String PNG_EXTENTION=".png";



    /**
     * Like the filter folder, it ends with a slash and can be reassigned at run time because it is
     * not final.
     */
    public static String FRAME_PATH="frame/";
    public static String FRAME_NAME="frame";



    /**
     * Holds 12 ids in numeric order; array index i holds the resource whose name ends in i+1, so
     * index 0 is cute1 and index 11 is cute12.
     */
    private static final int[] mCute = {R.drawable.cute1, R.drawable.cute2, R.drawable.cute3, R.drawable.cute4
            , R.drawable.cute5, R.drawable.cute6, R.drawable.cute7, R.drawable.cute8, R.drawable.cute9
            , R.drawable.cute10, R.drawable.cute11, R.drawable.cute12};
    /**
     * Holds 15 ids, heart1 to heart15. listPattern places this group second in its result, after
     * the story group.
     */
    private static final int[] mlove = {R.drawable.heart1, R.drawable.heart2, R.drawable.heart3, R.drawable.heart4
            , R.drawable.heart5, R.drawable.heart6, R.drawable.heart7, R.drawable.heart8, R.drawable.heart9
            , R.drawable.heart10, R.drawable.heart11, R.drawable.heart12, R.drawable.heart13, R.drawable.heart14, R.drawable.heart15};


    /**
     * The largest pattern group, with 36 ids from tory1 to tory36. listPattern places it first.
     */
    private static final int[] mStory = {R.drawable.tory1, R.drawable.tory2, R.drawable.tory3, R.drawable.tory4, R.drawable.tory5, R.drawable.tory6 ,
            R.drawable.tory7, R.drawable.tory8, R.drawable.tory9, R.drawable.tory10, R.drawable.tory11, R.drawable.tory12 , R.drawable.tory13 , R.drawable.tory14 ,
            R.drawable.tory15, R.drawable.tory16, R.drawable.tory17, R.drawable.tory18, R.drawable.tory19, R.drawable.tory20 ,
            R.drawable.tory21, R.drawable.tory22, R.drawable.tory23, R.drawable.tory24, R.drawable.tory25, R.drawable.tory26 , R.drawable.tory27, R.drawable.tory28 ,
            R.drawable.tory29, R.drawable.tory30, R.drawable.tory31, R.drawable.tory32, R.drawable.tory33, R.drawable.tory34, R.drawable.tory35, R.drawable.tory36 };
    /**
     * Holds 15 ids, violet1 to violet15, and becomes the last entry of listPattern.
     */
    private static final int[] mViolet = {R.drawable.violet1, R.drawable.violet2, R.drawable.violet3, R.drawable.violet4, R.drawable.violet5, R.drawable.violet6 , R.drawable.violet7, R.drawable.violet8, R.drawable.violet9,
            R.drawable.violet10, R.drawable.violet11, R.drawable.violet12 , R.drawable.violet13 , R.drawable.violet14 , R.drawable.violet15};

    /*Sticker page*/

    private static final int[] lstStickerSmile = {R.drawable.emoticon_smile1,R.drawable.emoticon_smile2,R.drawable.emoticon_smile3,R.drawable.emoticon_smile4,R.drawable.emoticon_smile5
            ,R.drawable.emoticon_smile6,R.drawable.emoticon_smile7,R.drawable.emoticon_smile8,R.drawable.emoticon_smile9,R.drawable.emoticon_smile10
            ,R.drawable.emoticon_smile11,R.drawable.emoticon_smile12,R.drawable.emoticon_smile13,R.drawable.emoticon_smile14,R.drawable.emoticon_smile15
            ,R.drawable.emoticon_smile16,R.drawable.emoticon_smile17,R.drawable.emoticon_smile18,R.drawable.emoticon_smile19,R.drawable.emoticon_smile20
            ,R.drawable.emoticon_smile21,R.drawable.emoticon_smile22,R.drawable.emoticon_smile23,R.drawable.emoticon_smile24,R.drawable.emoticon_smile25
            ,R.drawable.emoticon_smile26,R.drawable.emoticon_smile27,R.drawable.emoticon_smile28,R.drawable.emoticon_smile29,R.drawable.emoticon_smile30
            ,R.drawable.emoticon_smile31,R.drawable.emoticon_smile32,R.drawable.emoticon_smile33,R.drawable.emoticon_smile34,R.drawable.emoticon_smile35
            ,R.drawable.emoticon_smile36,R.drawable.emoticon_smile37,R.drawable.emoticon_smile38,R.drawable.emoticon_smile39,R.drawable.emoticon_smile40
            ,R.drawable.emoticon_smile41,R.drawable.emoticon_smile42,R.drawable.emoticon_smile43,R.drawable.emoticon_smile44,R.drawable.emoticon_smile45
            ,R.drawable.emoticon_smile46,R.drawable.emoticon_smile47,R.drawable.emoticon_smile48,R.drawable.emoticon_smile49,R.drawable.emoticon_smile50
            ,R.drawable.emoticon_smile51,R.drawable.emoticon_smile52,R.drawable.emoticon_smile53,R.drawable.emoticon_smile54,R.drawable.emoticon_smile55
            ,R.drawable.emoticon_smile56,R.drawable.emoticon_smile57,R.drawable.emoticon_smile58,R.drawable.emoticon_smile59,R.drawable.emoticon_smile60
            ,R.drawable.emoticon_smile61,R.drawable.emoticon_smile62,R.drawable.emoticon_smile63,R.drawable.emoticon_smile64,R.drawable.emoticon_smile65
            ,R.drawable.emoticon_smile66,R.drawable.emoticon_smile67,R.drawable.emoticon_smile68,R.drawable.emoticon_smile69,R.drawable.emoticon_smile70
            ,R.drawable.emoticon_smile71,R.drawable.emoticon_smile72,R.drawable.emoticon_smile73,R.drawable.emoticon_smile74,R.drawable.emoticon_smile75
            ,R.drawable.emoticon_smile76,R.drawable.emoticon_smile77,R.drawable.emoticon_smile78,R.drawable.emoticon_smile79,R.drawable.emoticon_smile80};

    /**
     * Holds 31 ids, emoticon_new1 to emoticon_new31, one more than the rows of five suggest. The
     * last row carries six entries.
     */
    private static final int[] lstStickerSmileNew = {R.drawable.emoticon_new1,R.drawable.emoticon_new2,R.drawable.emoticon_new3,R.drawable.emoticon_new4,R.drawable.emoticon_new5
            ,R.drawable.emoticon_new6,R.drawable.emoticon_new7,R.drawable.emoticon_new8,R.drawable.emoticon_new9,R.drawable.emoticon_new10
            ,R.drawable.emoticon_new11,R.drawable.emoticon_new12,R.drawable.emoticon_new13,R.drawable.emoticon_new14,R.drawable.emoticon_new15
            ,R.drawable.emoticon_new16,R.drawable.emoticon_new17,R.drawable.emoticon_new18,R.drawable.emoticon_new19,R.drawable.emoticon_new20
            ,R.drawable.emoticon_new21,R.drawable.emoticon_new22,R.drawable.emoticon_new23,R.drawable.emoticon_new24,R.drawable.emoticon_new25
            ,R.drawable.emoticon_new26,R.drawable.emoticon_new27,R.drawable.emoticon_new28,R.drawable.emoticon_new29,R.drawable.emoticon_new30,R.drawable.emoticon_new31};

    /**
     * Holds 60 ids in order, so sticker n sits at index n-1.
     */
    private static final int[] lstStickerAnimals = {R.drawable.animal_sticker1,R.drawable.animal_sticker2,R.drawable.animal_sticker3,R.drawable.animal_sticker4,R.drawable.animal_sticker5
            ,R.drawable.animal_sticker6,R.drawable.animal_sticker7,R.drawable.animal_sticker8,R.drawable.animal_sticker9,R.drawable.animal_sticker10
            ,R.drawable.animal_sticker11,R.drawable.animal_sticker12,R.drawable.animal_sticker13,R.drawable.animal_sticker14,R.drawable.animal_sticker15
            ,R.drawable.animal_sticker16,R.drawable.animal_sticker17,R.drawable.animal_sticker18,R.drawable.animal_sticker19,R.drawable.animal_sticker20
            ,R.drawable.animal_sticker21,R.drawable.animal_sticker22,R.drawable.animal_sticker23,R.drawable.animal_sticker24,R.drawable.animal_sticker25
            ,R.drawable.animal_sticker26,R.drawable.animal_sticker27,R.drawable.animal_sticker28,R.drawable.animal_sticker29,R.drawable.animal_sticker30
            ,R.drawable.animal_sticker31,R.drawable.animal_sticker32,R.drawable.animal_sticker33,R.drawable.animal_sticker34,R.drawable.animal_sticker35
            ,R.drawable.animal_sticker36,R.drawable.animal_sticker37,R.drawable.animal_sticker38,R.drawable.animal_sticker39,R.drawable.animal_sticker40
            ,R.drawable.animal_sticker41,R.drawable.animal_sticker42,R.drawable.animal_sticker43,R.drawable.animal_sticker44,R.drawable.animal_sticker45
            ,R.drawable.animal_sticker46,R.drawable.animal_sticker47,R.drawable.animal_sticker48,R.drawable.animal_sticker49,R.drawable.animal_sticker50
            ,R.drawable.animal_sticker51,R.drawable.animal_sticker52,R.drawable.animal_sticker53,R.drawable.animal_sticker54,R.drawable.animal_sticker55
            ,R.drawable.animal_sticker56,R.drawable.animal_sticker57,R.drawable.animal_sticker58,R.drawable.animal_sticker59,R.drawable.animal_sticker60};

    /**
     * Holds 80 ids, the same count as the smile set, with foods_sticker n at index n-1.
     */
    private static final int[] lstStickerFoods = {R.drawable.foods_sticker1,R.drawable.foods_sticker2,R.drawable.foods_sticker3,R.drawable.foods_sticker4,R.drawable.foods_sticker5
            ,R.drawable.foods_sticker6,R.drawable.foods_sticker7,R.drawable.foods_sticker8,R.drawable.foods_sticker9,R.drawable.foods_sticker10
            ,R.drawable.foods_sticker11,R.drawable.foods_sticker12,R.drawable.foods_sticker13,R.drawable.foods_sticker14,R.drawable.foods_sticker15
            ,R.drawable.foods_sticker16,R.drawable.foods_sticker17,R.drawable.foods_sticker18,R.drawable.foods_sticker19,R.drawable.foods_sticker20
            ,R.drawable.foods_sticker21,R.drawable.foods_sticker22,R.drawable.foods_sticker23,R.drawable.foods_sticker24,R.drawable.foods_sticker25
            ,R.drawable.foods_sticker26,R.drawable.foods_sticker27,R.drawable.foods_sticker28,R.drawable.foods_sticker29,R.drawable.foods_sticker30
            ,R.drawable.foods_sticker31,R.drawable.foods_sticker32,R.drawable.foods_sticker33,R.drawable.foods_sticker34,R.drawable.foods_sticker35
            ,R.drawable.foods_sticker36,R.drawable.foods_sticker37,R.drawable.foods_sticker38,R.drawable.foods_sticker39,R.drawable.foods_sticker40
            ,R.drawable.foods_sticker41,R.drawable.foods_sticker42,R.drawable.foods_sticker43,R.drawable.foods_sticker44,R.drawable.foods_sticker45
            ,R.drawable.foods_sticker46,R.drawable.foods_sticker47,R.drawable.foods_sticker48,R.drawable.foods_sticker49,R.drawable.foods_sticker50
            ,R.drawable.foods_sticker51,R.drawable.foods_sticker52,R.drawable.foods_sticker53,R.drawable.foods_sticker54,R.drawable.foods_sticker55
            ,R.drawable.foods_sticker56,R.drawable.foods_sticker57,R.drawable.foods_sticker58,R.drawable.foods_sticker59,R.drawable.foods_sticker60
            ,R.drawable.foods_sticker61,R.drawable.foods_sticker62,R.drawable.foods_sticker63,R.drawable.foods_sticker64,R.drawable.foods_sticker65
            ,R.drawable.foods_sticker66,R.drawable.foods_sticker67,R.drawable.foods_sticker68,R.drawable.foods_sticker69,R.drawable.foods_sticker70
            ,R.drawable.foods_sticker71,R.drawable.foods_sticker72,R.drawable.foods_sticker73,R.drawable.foods_sticker74,R.drawable.foods_sticker75
            ,R.drawable.foods_sticker76,R.drawable.foods_sticker77,R.drawable.foods_sticker78,R.drawable.foods_sticker79,R.drawable.foods_sticker80};




    /**
     * Builds a new ArrayList on each call. The same static int arrays are handed to PatternModern
     * each time, and whether it copies them is decided inside that class.
     */
    public static List<PatternModern> listPattern(){
        List<PatternModern> items = new ArrayList<>();
        // Story group at index 0. The display string here is empty, unlike the sticker entries,
        // which carry a name.
        items.add(new PatternModern("",R.drawable.icon_stories,mStory));
        // Index 1 pairs the heart icon with the 15 heart ids.
        items.add(new PatternModern("",R.drawable.icon_heart,mlove));
        // Index 2 takes icon2 as its icon, the only entry here whose icon name does not share its
        // group's theme word.
        items.add(new PatternModern("",R.drawable.icon2,mCute));
        // Index 3 closes the list. Its order, story, heart, cute, violet, differs from the order
        // in which the arrays are declared above.
        items.add(new PatternModern("",R.drawable.icon_violet,mViolet));
        return items;
    }




    /**
     * Returns four sticker groups in a fresh list. Each name string equals the shared prefix of
     * the drawable names in its array.
     */
    public static List<PatternModern> listSticker(){
        List<PatternModern> lstSticker = new ArrayList<>();
        // The icon is a member of its own group: emoticon_smile8 sits at index 7 of
        // lstStickerSmile. The name "emoticon_smile" matches the prefix of all 80 ids.
        lstSticker.add(new PatternModern("emoticon_smile",R.drawable.emoticon_smile8,lstStickerSmile));
        // The icon emoticon_new13 is entry index 12 of the 31 ids passed with it.
        lstSticker.add(new PatternModern("emoticon_new",R.drawable.emoticon_new13,lstStickerSmileNew));
        // The icon animal_sticker20 is entry index 19 of the 60 animal ids.
        lstSticker.add(new PatternModern("animal_sticker",R.drawable.animal_sticker20,lstStickerAnimals));
        // The icon foods_sticker41 is entry index 40 of the 80 food ids. This is the last of the
        // four entries, so the returned list has size 4.
        lstSticker.add(new PatternModern("foods_sticker",R.drawable.foods_sticker41,lstStickerFoods));
        // The caller receives an ArrayList it can change without touching the static tables. The
        // int arrays inside each entry, however, are the same objects held here.
        return lstSticker;
    }

    /*frame*/
    public static String json_frames="http://resources.example/ads/api_resource/get_all_frames.php";
    /**
     * A base location ending with a slash, like the one below, so a file name can be appended to
     * it. The field is public and not final, so it can be reassigned.
     */
    public static String thumbnail_frame="http://resources.example/ads/Admin/myframes/img/";
    /**
     * Shares its base with the thumbnail location above and differs only in the last folder.
     * Changing the host means editing all three frame strings together.
     */
    public static String video_frame="http://resources.example/ads/Admin/myframes/frames/";
}
