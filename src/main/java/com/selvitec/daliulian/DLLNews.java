/*
 * Builds a portal whose category list is fixed at construction: fifty DLLNewsClassify entries with
 * ids 0 to 49, each equal to its list index, and each URL formed as MOBILE_LINK plus a number plus
 * ".html". Six entries, ids 0, 11, 20, 32, 37 and 45, are left without the sub-category flag, and
 * every flagged entry comes after one of them, so the list splits into six runs, each opened by an
 * unflagged entry. Types are reused freely, so several entries share one NewsClassify type.
 */
package com.selvitec.daliulian;

import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsPortal;

import java.util.ArrayList;

/**
 * Portal with source id 9; its categories are pages under MOBILE_LINK, while PORTAL_LINK serves
 * only as the portal link.
 */
public class DLLNews extends NewsPortal
{
    /**
     * Copied into the inherited sourceId by the constructor.
     */
    public static final Integer SOURCE_ID = 9;
    public static final String PORTAL_LINK = "http://www.share001.org";
    public static final String MOBILE_LINK = "http://forgreatdaily.cc/Category/";

    /**
     * Each entry is built with new DLLNewsClassify(id, title), then given its URL, an optional
     * sub-category flag and a type, and appended. The single local variable is reassigned for the
     * next entry, so every setter must run before that reassignment.
     */
    public DLLNews() {
        this.sourceId = SOURCE_ID;
        this.portalName = "大榴莲网";
        this.portalLink = PORTAL_LINK;
        setCategoryType(1);

        // A fresh list on each construction, so every DLLNews instance holds its own fifty
        // category objects.
        newsClassifies = new ArrayList<NewsClassify>();

        // Id 0 opens the first run and is the only TOP_NEWS entry in this list.
        DLLNewsClassify classify = new DLLNewsClassify(0, "新聞");
        classify.setUrl(MOBILE_LINK + "1" + ".html");
        classify.setType(NewsClassify.TOP_NEWS);
        newsClassifies.add(classify);
        // Ids 1 to 10 are flagged and each gets a different type, for example SINGAPORE here and
        // MALAY next; ENTERTAINMENT at id 8 reappears at id 26.
        classify = new DLLNewsClassify(1, "獅城");
        classify.setUrl(MOBILE_LINK + "14" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.SINGAPORE);
        newsClassifies.add(classify);
        classify = new DLLNewsClassify(2, "大馬");
        classify.setUrl(MOBILE_LINK + "13" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.MALAY);
        newsClassifies.add(classify);
        classify = new DLLNewsClassify(3, "中國");
        classify.setUrl(MOBILE_LINK + "16" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.CHINA);
        newsClassifies.add(classify);
        classify = new DLLNewsClassify(4, "台灣");
        classify.setUrl(MOBILE_LINK + "12" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.TAIWAN);
        newsClassifies.add(classify);
        classify = new DLLNewsClassify(5, "香港");
        classify.setUrl(MOBILE_LINK + "15" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.HONGKONG);
        newsClassifies.add(classify);
        classify = new DLLNewsClassify(6, "國際");
        classify.setUrl(MOBILE_LINK + "17" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.WORLD);
        newsClassifies.add(classify);
        // Ids 7 to 10 continue the run opened by id 0. Their URL numbers 7, 67, 8 and 11 are not
        // in sorted order, so each must be checked on its own line.
        classify = new DLLNewsClassify(7, "時事新聞");
        classify.setUrl(MOBILE_LINK + "7" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.POLITICS);
        newsClassifies.add(classify);
        classify = new DLLNewsClassify(8, "娛樂");
        classify.setUrl(MOBILE_LINK + "67" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.ENTERTAINMENT);
        newsClassifies.add(classify);
        classify = new DLLNewsClassify(9, "社會百態");
        classify.setUrl(MOBILE_LINK + "8" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.SOCIAL);
        newsClassifies.add(classify);
        classify = new DLLNewsClassify(10, "軍事");
        classify.setUrl(MOBILE_LINK + "11" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.MILITARY);
        newsClassifies.add(classify);
        // No setSubCategories or setType call here, so id 11 keeps whatever flag and type the
        // constructor leaves; it opens the run of ids 12 to 19.
        classify = new DLLNewsClassify(11, "奇趣");
        classify.setUrl(MOBILE_LINK + "2" + ".html");
        newsClassifies.add(classify);
        // Ids 12, 13, 17, 18 and 19 all use NewsClassify.ODD, while 14, 15 and 16 use FUNNY,
        // HISTORY and ANIMAL; duplicate types are accepted.
        classify = new DLLNewsClassify(12, "驚悚可怕");
        classify.setUrl(MOBILE_LINK + "21" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.ODD);
        newsClassifies.add(classify);
        classify = new DLLNewsClassify(13, "奇聞趣事");
        classify.setUrl(MOBILE_LINK + "82" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.ODD);
        newsClassifies.add(classify);
        classify = new DLLNewsClassify(14, "搞笑");
        classify.setUrl(MOBILE_LINK + "19" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.FUNNY);
        newsClassifies.add(classify);
        classify = new DLLNewsClassify(15, "歷史趣聞");
        classify.setUrl(MOBILE_LINK + "68" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.HISTORY);
        newsClassifies.add(classify);
        classify = new DLLNewsClassify(16, "動物世界");
        classify.setUrl(MOBILE_LINK + "69" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.ANIMAL);
        newsClassifies.add(classify);
        // Ids 17, 18 and 19 continue the ODD entries with URL numbers 20, 70 and 71.
        classify = new DLLNewsClassify(17, "神秘地球");
        classify.setUrl(MOBILE_LINK + "20" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.ODD);
        newsClassifies.add(classify);
        classify = new DLLNewsClassify(18, "風俗文化");
        classify.setUrl(MOBILE_LINK + "70" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.ODD);
        newsClassifies.add(classify);
        classify = new DLLNewsClassify(19, "藝術創作");
        classify.setUrl(MOBILE_LINK + "71" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.ODD);
        newsClassifies.add(classify);
        // Id 20 sets a type but no sub-category flag, opening the run 21 to 31. Most of that run
        // is LIFESTYLE, with TRAVEL at 22, FOOD at 25 and ENTERTAINMENT at 26.
        classify = new DLLNewsClassify(20, "生活");
        classify.setUrl(MOBILE_LINK + "3" + ".html");
        classify.setType(NewsClassify.LIFESTYLE);
        newsClassifies.add(classify);
        classify = new DLLNewsClassify(21, "感動溫馨");
        classify.setUrl(MOBILE_LINK + "39" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.LIFESTYLE);
        newsClassifies.add(classify);
        classify = new DLLNewsClassify(22, "旅遊風景");
        classify.setUrl(MOBILE_LINK + "30" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.TRAVEL);
        newsClassifies.add(classify);
        classify = new DLLNewsClassify(23, "星座命理");
        classify.setUrl(MOBILE_LINK + "34" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.LIFESTYLE);
        newsClassifies.add(classify);
        classify = new DLLNewsClassify(24, "吐槽靠北");
        classify.setUrl(MOBILE_LINK + "42" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.LIFESTYLE);
        newsClassifies.add(classify);
        // FOOD appears only at id 25 in this list.
        classify = new DLLNewsClassify(25, "美食菜譜");
        classify.setUrl(MOBILE_LINK + "41" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.FOOD);
        newsClassifies.add(classify);
        classify = new DLLNewsClassify(26, "音樂舞蹈");
        classify.setUrl(MOBILE_LINK + "32" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.ENTERTAINMENT);
        newsClassifies.add(classify);
        classify = new DLLNewsClassify(27, "生活常識");
        classify.setUrl(MOBILE_LINK + "24" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.LIFESTYLE);
        newsClassifies.add(classify);
        classify = new DLLNewsClassify(28, "育兒");
        classify.setUrl(MOBILE_LINK + "29" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.LIFESTYLE);
        newsClassifies.add(classify);
        // Ids 28 to 31 close the run opened by id 20 and are all flagged LIFESTYLE.
        classify = new DLLNewsClassify(29, "勵志");
        classify.setUrl(MOBILE_LINK + "40" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.LIFESTYLE);
        newsClassifies.add(classify);
        classify = new DLLNewsClassify(30, "佛語");
        classify.setUrl(MOBILE_LINK + "83" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.LIFESTYLE);
        newsClassifies.add(classify);
        classify = new DLLNewsClassify(31, "理財");
        classify.setUrl(MOBILE_LINK + "33" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.LIFESTYLE);
        newsClassifies.add(classify);
        // This entry is added before setType runs. Because the list holds the same object
        // reference, LIFESTYLE still reaches the stored entry; the reassignment on the next
        // statement is what ends access to it.
        classify = new DLLNewsClassify(32, "女人");
        classify.setUrl(MOBILE_LINK + "5" + ".html");
        newsClassifies.add(classify);
        classify.setType(NewsClassify.LIFESTYLE);
        // Ids 33 to 36 follow id 32 as flagged entries, all LIFESTYLE.
        classify = new DLLNewsClassify(33, "時尚潮流");
        classify.setUrl(MOBILE_LINK + "53" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.LIFESTYLE);
        newsClassifies.add(classify);
        classify = new DLLNewsClassify(34, "愛情甘苦");
        classify.setUrl(MOBILE_LINK + "57" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.LIFESTYLE);
        newsClassifies.add(classify);
        classify = new DLLNewsClassify(35, "婆媳關係");
        classify.setUrl(MOBILE_LINK + "72" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.LIFESTYLE);
        newsClassifies.add(classify);
        classify = new DLLNewsClassify(36, "婚內婚外");
        classify.setUrl(MOBILE_LINK + "73" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.LIFESTYLE);
        newsClassifies.add(classify);
        // Id 37 opens the health run. It and the flagged ids 38 to 44 all use HEALTH, so type
        // alone does not tell the opener from the entries after it.
        classify = new DLLNewsClassify(37, "健康");
        classify.setUrl(MOBILE_LINK + "74" + ".html");
        classify.setType(NewsClassify.HEALTH);
        newsClassifies.add(classify);
        classify = new DLLNewsClassify(38, "健康生活");
        classify.setUrl(MOBILE_LINK + "75" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.HEALTH);
        newsClassifies.add(classify);
        classify = new DLLNewsClassify(39, "養生食譜");
        classify.setUrl(MOBILE_LINK + "76" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.HEALTH);
        newsClassifies.add(classify);
        // Ids 37 to 44 map to URL numbers 74 to 81 in step, so within this block the number is the
        // id plus 37; for example, id 40 gives 77.
        classify = new DLLNewsClassify(40, "健康撇步");
        classify.setUrl(MOBILE_LINK + "77" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.HEALTH);
        newsClassifies.add(classify);
        classify = new DLLNewsClassify(41, "運動健身");
        classify.setUrl(MOBILE_LINK + "78" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.HEALTH);
        newsClassifies.add(classify);
        classify = new DLLNewsClassify(42, "身心健康");
        classify.setUrl(MOBILE_LINK + "79" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.HEALTH);
        newsClassifies.add(classify);
        classify = new DLLNewsClassify(43, "美體塑身");
        classify.setUrl(MOBILE_LINK + "80" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.HEALTH);
        newsClassifies.add(classify);
        classify = new DLLNewsClassify(44, "美容保養");
        classify.setUrl(MOBILE_LINK + "81" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.HEALTH);
        newsClassifies.add(classify);
        // Id 45 opens the final run, and ids 46 to 49 are flagged and typed TECH like it. An entry
        // appended after id 49 takes id 50 to keep ids equal to list positions.
        classify = new DLLNewsClassify(45, "科技");
        classify.setUrl(MOBILE_LINK + "4" + ".html");
        classify.setType(NewsClassify.TECH);
        newsClassifies.add(classify);
        classify = new DLLNewsClassify(46, "動漫");
        classify.setUrl(MOBILE_LINK + "48" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.TECH);
        newsClassifies.add(classify);
        classify = new DLLNewsClassify(47, "遊戲電動");
        classify.setUrl(MOBILE_LINK + "47" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.TECH);
        newsClassifies.add(classify);
        classify = new DLLNewsClassify(48, "3C數碼");
        classify.setUrl(MOBILE_LINK + "45" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.TECH);
        newsClassifies.add(classify);
        // Last entry, id 49 with URL number 46, leaving the list at fifty elements.
        classify = new DLLNewsClassify(49, "App");
        classify.setUrl(MOBILE_LINK + "46" + ".html");
        classify.setSubCategories(true);
        classify.setType(NewsClassify.TECH);
        newsClassifies.add(classify);
    }

}
