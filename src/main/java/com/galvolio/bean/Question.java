/*
 * Models one question with its key, the learner's answer, option data, statistics text and a list
 * of nested sub-questions, and is Serializable so the whole tree can be written out in one piece.
 * Option texts, option IDs and option counts arrive as delimited strings, and the setters split
 * them into arrays. getUserAnswerTxt and getAnswerTxt look each stored answer ID up in optionIDs
 * through StringUtil, with enginemode choosing between the first ID, every ID or the raw text, so
 * setOptionIDs should run before them. isRight compares the two answer strings to get a status
 * code, and getZhengquelv and getYicuo cut labelled values out of statistics.
 */
package com.galvolio.bean;

import android.text.TextUtils;

import com.galvolio.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Question implements Serializable {

    /**
     * Pinned so the serialized form's version check stays the same across recompiles; changing it
     * makes instances written earlier fail to deserialize.
     */
    private static final long serialVersionUID = -9110300841208007346L;

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getWastetime() {
        return wastetime;
    }

    public void setWastetime(String wastetime) {
        this.wastetime = wastetime;
    }

    public String getUseranswer() {
        return useranswer;
    }

    public void setUseranswer(String useranswer) {
        this.useranswer = useranswer;
    }

    public int getEnginemode() {
        return enginemode;
    }

    public void setEnginemode(int enginemode) {
        this.enginemode = enginemode;
    }

    public int getStruct() {
        return struct;
    }

    public void setStruct(int struct) {
        this.struct = struct;
    }

    public String getQuetypename() {
        return quetypename;
    }

    public void setQuetypename(String quetypename) {
        this.quetypename = quetypename;
    }

    public int getIsright() {
        return isright;
    }

    public void setIsright(int isright) {
        this.isright = isright;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    private String qid;

    private String answer;
    private String useranswer;
    /**
     * Chooses how the answer-text getters format: 1 and 3 use only the first comma-separated ID, 2
     * uses every ID, 4 returns the stored text unchanged, and any other value gives an empty
     * string.
     */
    private int enginemode;
    private int struct;
    private String quetypename;
    /**
     * Stored as received; isRight() does not read it and works out its own status from answer and
     * useranswer.
     */
    private int isright;
    private double score;
    private String parentqid;
    private String Qwastetime;
    private String collectstate;
    private double fenzhi;
    private String notecontent;

    public String getParentqid() {
        return parentqid;
    }

    public void setParentqid(String parentqid) {
        this.parentqid = parentqid;
    }





    public String getQwastetime() {
        return Qwastetime;
    }

    public void setQwastetime(String qwastetime) {
        Qwastetime = qwastetime;
    }


    private String wastetime;
    private boolean isShowAnswer; //是否显示答案
    private String title;
    private String unitId;
    private String qGuid;
    private String stem;//题干
    private String extent;//选项个数
    private String thisType;//题型，单选、多选、判断
    private String pageCode; //题号
    private String explanation;
    private String statistics;
    private String zhishidian,knowcontent;//知识点
    private String[] option;//选项内容list，包含子题的内容list

    public boolean isLookParsing() {
        return isLookParsing;
    }

    public void setLookParsing(boolean lookParsing) {
        isLookParsing = lookParsing;
    }

    private boolean isLookParsing=false;//是否看了解析

    public String getCollectstate() {
        return collectstate;
    }

    public void setCollectstate(String collectstate) {
        this.collectstate = collectstate;
    }

    public double getFenzhi() {
        return fenzhi;
    }

    public void setFenzhi(double fenzhi) {
        this.fenzhi = fenzhi;
    }

    public String getNotecontent() {
        // Null or empty comes back as "", so callers can show or concatenate the note without a
        // null check.
        return TextUtils.isEmpty(notecontent)?"":notecontent;
    }

    public void setNotecontent(String notecontent) {
        this.notecontent = notecontent;
    }

    public String getStatistics() {
        return statistics;
    }

    public void setStatistics(String statistics) {
        this.statistics = statistics;
    }

    public String getZhishidian() {
        return zhishidian;
    }

    public void setZhishidian(String zhishidian) {
        this.zhishidian = zhishidian;
    }

    public String getKnowcontent() {
        return knowcontent;
    }

    public void setKnowcontent(String knowcontent) {
        this.knowcontent = knowcontent;
    }

    private String[] optionIDs;//选项id集合
    private String[] optionList;//选项个数集合,包含子题的个数集合Array
    private String videocode;
    private String vid;
    private String lastposition;
    private boolean hasLoadDetail = false;

    public boolean isHasLoadDetail() {
        return hasLoadDetail;
    }

    public void setHasLoadDetail(boolean hasLoadDetail) {
        this.hasLoadDetail = hasLoadDetail;
    }

    private int curSubQuestionIndex = 0; //记录当前子题集合中的索引,默认为0
    /**
     * Starts as an empty list, so it is non-null unless setSubquestionList is given null; the
     * nested Questions are serialized along with this one.
     */
    private List<Question> subquestionList = new ArrayList<>();//子题集合

    public int getCurSubQuestionIndex() {
        return curSubQuestionIndex;
    }

    public void setCurSubQuestionIndex(int curSubQuestionIndex) {
        this.curSubQuestionIndex = curSubQuestionIndex;
    }

    public List<Question> getSubquestionList() {
        return subquestionList;
    }

    public void setSubquestionList(List<Question> subquestionList) {
        this.subquestionList = subquestionList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShowAnswer() {
        return isShowAnswer;
    }

    public void setShowAnswer(boolean showAnswer) {
        isShowAnswer = showAnswer;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getqGuid() {
        return qGuid;
    }

    public void setqGuid(String qGuid) {
        this.qGuid = qGuid;
    }

    public String getStem() {
        return stem;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }

    public String getExtent() {
        // Null or empty becomes "0", so callers always get a string to parse; any other value,
        // numeric or not, is returned as stored.
        return extent==null||TextUtils.isEmpty(extent)?"0":extent;
    }

    public void setExtent(String extent) {
        this.extent = extent;
    }

    public String getThisType() {
        return thisType;
    }

    public void setThisType(String thisType) {
        this.thisType = thisType;
    }

    public String getPageCode() {
        return pageCode;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String[] getOption() {
        return option;
    }

    public void setOption(String s) {
        // Splits on a fixed multi-character separator whose pipe, hash and asterisk are escaped to
        // match literally, so a lone pipe inside option text does not split it; s must be
        // non-null.
        option = s.split("\\|b\\#k\\*w\\|");
    }

    public String[] getOptionIDs() {
        return optionIDs;
    }

    public void setOptionIDs(String s) {
        // Splits on single pipes, so "a1|a2|a3" gives three IDs, and this order is the order the
        // answer-text getters search; String.split drops trailing empty pieces, so "a1|a2|" gives
        // two. s must be non-null.
        optionIDs = s.split("\\|");
    }

    public String[] getOptionList() {
        return optionList;
    }

    public void setOptionList(String s) {
        // Same pipe split as setOptionIDs; in this class only getOptionList and toString read the
        // result.
        optionList = s.split("\\|");
    }

    public long getLastposition() {
        // Null or empty gives 0 without parsing. "1500" gives 1500, while a non-numeric value such
        // as "12s" throws NumberFormatException, which is logged and also turned into 0.
        try {
            return TextUtils.isEmpty(lastposition) ? 0 : Long.valueOf(lastposition);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void setLastposition(String lastposition) {
        this.lastposition = lastposition;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getVideocode() {
        return videocode;
    }

    public void setVideocode(String videocode) {
        this.videocode = videocode;
    }


    /**
     * Changes no field: it returns the argument with every lowercase "%2c" replaced by a comma, so
     * "id2%2cid5" becomes "id2,id5"; uppercase "%2C" is left alone, and the argument must be
     * non-null.
     */
    public String setUseranswerString(String useranswer) {
        String useranswerTxt=useranswer.replaceAll("%2c",",");
        return useranswerTxt;
    }

    public List<String> getExplanations() {
        return null;
    }
    /**
     * 0未作答，1正确，2错误，3作答无法判断正确与错误
     */
    public String isRight() {
        // The checks run in this order, so an unanswered question reports "0" even when the key is
        // also missing.
        if (TextUtils.isEmpty(useranswer))
            return "0";
        if (TextUtils.isEmpty(answer))
            return "3";
        // Exact string comparison: the same IDs in another order, such as "A,B" against "B,A",
        // count as wrong and give "2".
        if (useranswer.equals(answer))
            return "1";
        else
            return "2";
    }

    public String getUserAnswerTxt() {
        String answerTxt = "";
        int index = 0;

        // Modes other than 1 to 4 match no case and leave answerTxt as the initial empty string.
        switch (enginemode) {
            case 1:
            case 3:
                // Only the first comma-separated ID is formatted, so any further IDs in a mode 1
                // or 3 answer are ignored.
                if (useranswer != null && !useranswer.isEmpty()) {
                    answerTxt = StringUtil.index2ABCD(StringUtil.getIndexInArray(
                            setUseranswerString(useranswer).split(",")[0], optionIDs));
                } else {
                    return "";
                }
                break;
            case 2:
                // Only null is rejected here; an empty string splits into one empty token, so the
                // loop still runs once.
                if (useranswer == null) return "";
                boolean hasA = false;
                // The answer is decoded and split again for every bound check and every piece;
                // "id2%2cid5" runs twice, mapping "id2" and then "id5".
                for (index = 0; index < setUseranswerString(useranswer).split(",").length; index++) {
                    // The guard keeps the first piece from getting a leading comma, and it adds no
                    // comma after an empty result or one that already ends in a comma.
                    if (hasA && answerTxt.length() > 0 && !answerTxt.endsWith(","))
                        answerTxt += ",";
                    hasA = true;

                    // Checked on the first pass, so "@" is returned before any ID is mapped;
                    // unlike getAnswerTxt, this getter hands "@" back unchanged.
                    if (optionIDs == null)        //没有选项id时返回"@"
                    {
                        return "@";
                    }
                    answerTxt += StringUtil.index2ABCD(StringUtil.getIndexInArray(
                            setUseranswerString(useranswer).split(",")[index], optionIDs));
                }
                break;
            // Returns the stored answer itself, which is null when useranswer was never set, since
            // this case has no null check.
            case 4:
                answerTxt = useranswer;
                break;
        }

        return answerTxt;
    }

    public String getAnswerTxt() {
        String answerTxt = "";
        int index = 0;

        // Unlike getUserAnswerTxt, the key is null-checked once for every mode, so mode 4 never
        // returns null here.
        if (answer == null) return "";
        switch (enginemode) {
            case 1:
            case 3:
                answerTxt = StringUtil.index2ABCD(StringUtil.getIndexInArray(
                        setUseranswerString(answer).split(",")[0], optionIDs));
                break;
            case 2:
                boolean hasA = false;
                // Mode 2 here has no optionIDs null check, so each lookup gets whatever optionIDs
                // holds.
                for (index = 0; index < setUseranswerString(answer).split(",").length; index++) {
                    if (hasA && answerTxt.length() > 0 && !answerTxt.endsWith(","))
                        answerTxt += ",";
                    hasA = true;
                    answerTxt += StringUtil.index2ABCD(StringUtil.getIndexInArray(
                            setUseranswerString(answer).split(",")[index], optionIDs));
                }
                break;
            case 4:
                answerTxt = answer;
                break;
        }

        // In mode 4 this means a key stored as exactly "@" comes back as an empty string.
        if (answerTxt.equals("@"))      //"@"按空答案处理
        {
            return "";
        }
        return answerTxt;
    }

    @Override
    public String toString() {
        return "Question{" +
                "qid='" + qid + '\'' +
                ", answer='" + answer + '\'' +
                ", useranswer='" + useranswer + '\'' +
                ", enginemode=" + enginemode +
                ", struct=" + struct +
                ", quetypename='" + quetypename + '\'' +
                ", isright=" + isright +
                ", score=" + score +
                ", parentqid='" + parentqid + '\'' +
                ", Qwastetime='" + Qwastetime + '\'' +
                ", collectstate='" + collectstate + '\'' +
                ", fenzhi=" + fenzhi +
                ", notecontent='" + notecontent + '\'' +
                ", statistics='" + statistics + '\'' +
                ", zhishidian='" + zhishidian + '\'' +
                ", knowcontent='" + knowcontent + '\'' +
                ", isShowAnswer=" + isShowAnswer +
                ", title='" + title + '\'' +
                ", unitId='" + unitId + '\'' +
                ", qGuid='" + qGuid + '\'' +
                ", stem='" + stem + '\'' +
                ", extent='" + extent + '\'' +
                ", thisType='" + thisType + '\'' +
                ", pageCode='" + pageCode + '\'' +
                ", explanation='" + explanation + '\'' +
                ", option=" + Arrays.toString(option) +
                ", optionIDs=" + Arrays.toString(optionIDs) +
                ", optionList=" + Arrays.toString(optionList) +
                ", videocode='" + videocode + '\'' +
                ", vid='" + vid + '\'' +
                ", lastposition='" + lastposition + '\'' +
                ", hasLoadDetail=" + hasLoadDetail +
                ", isLookParsing=" + isLookParsing +
                ", curSubQuestionIndex=" + curSubQuestionIndex +
                ", subquestionList=" + subquestionList +
                '}';
    }

    /**
     * 获取正确率
     */
    public String getZhengquelv() {
        // Needs more than nine characters and the three-character accuracy label; "…正确率85%…" gives
        // s = "正确率85%…", the first "%" at index 5, and a result of "85%".
        if (statistics != null && !statistics.equals("") && statistics.length() > 9
                && statistics.contains("正确率")) {
            String s = statistics.substring(statistics.indexOf("正确率"));
            // An index of at least 3 means the "%" comes after the label; otherwise, or when an
            // earlier test fails, the fallback text below is returned.
            if (s.indexOf("%") >= 3)
                return s.substring(3, s.indexOf("%")) + "%";
        }

        return "暂无";
    }

    public String getYicuo() {
        // Needs more than 25 characters and the four-character error-prone label; everything after
        // the label to the end of the text is returned, so "…易错项为B" gives "B", and otherwise it
        // gives the same fallback as getZhengquelv.
        if (statistics != null && !statistics.equals("") && statistics.length() > 25
                && statistics.contains("易错项为")) {
            String s = statistics.substring(statistics.indexOf("易错项为"));
            return s.substring(4);
        }
        return "暂无";
    }
}
