/*
 * Models a test paper built from a JSON reply. parse reads the header values, turns the list array
 * into top-level questions with grouped sub-questions, and turns the engineList array into
 * QuestionKnow summaries. While parsing, it also resets and refills the shared App.userQuestionQid
 * and App.userIsRightNum, so both reflect the last paper parsed successfully. The other methods
 * walk this two-level question tree: one builds a paper of questions not marked right, and the
 * rest tally scores, counts by isright value, and enginemode 4 questions. Questions are kept by
 * reference, so a derived paper shares Question objects with its source.
 */
package com.galvolio.bean;

import android.text.TextUtils;

import com.galvolio.App;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestPaper implements Serializable{
	
	/**
	 * An explicit serialVersionUID stops Java serialization from computing one from the class
	 * structure.
	 */
	private static final long serialVersionUID = 6319358774887554096L;
	/**
	 * parse never sets errcode or errmsg, so a parsed paper keeps errcode 0 and errmsg null. A
	 * nonzero reply produces no paper at all.
	 */
	private int errcode;
	private String errmsg;
	private String coursename;
	private long interval;//考试时间合理间隙
	private String kaoqi;//考期
	private long loadquestioninterval;
	private String paperid;//试卷编码
	private long remainder;//剩余时间
	private String suff;//科目缩写
	private String tid;//科目id
	private long timing;//考试时长
	private String unitname;//考试单元名称
	private long wastetime;//已答题用时
	private String handintime;
	private String currentaccuracy;//正确率
	private String state;
	/**
	 * Read with optInt, so a missing or non-numeric value becomes 0.
	 */
	private int lastqid;
	/**
	 * Set only through its setter; parse and getWrongQuestionPaper both leave it null.
	 */
	private String learnType;
	/**
	 * Starts as an empty list and holds top-level questions only. The children of struct 2
	 * wrappers sit in the wrappers' own sub-question lists. setQuestionList replaces the list
	 * object itself.
	 */
	private List<Question> list = new ArrayList<Question>();
	private List<QuestionKnow> engineList = new ArrayList<QuestionKnow>();
	 public int getErrcode() {
		return errcode;
	}
	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	public List<QuestionKnow> getEngineList() {
			return engineList;
		}
		public void setEngineList(List<QuestionKnow> engineList) {
			this.engineList = engineList;
		}
	public String getCoursename() {
		return coursename;
	}
	public void setCoursename(String coursename) {
		this.coursename = coursename;
	}
	public long getInterval() {
		return interval;
	}
	public void setInterval(long interval) {
		this.interval = interval;
	}
	public String getKaoqi() {
		return kaoqi;
	}
	public void setKaoqi(String kaoqi) {
		this.kaoqi = kaoqi;
	}
	public long getLoadquestioninterval() {
		return loadquestioninterval;
	}
	public void setLoadquestioninterval(long loadquestioninterval) {
		this.loadquestioninterval = loadquestioninterval;
	}
	public String getPaperid() {
		return paperid;
	}
	public void setPaperid(String paperid) {
		this.paperid = paperid;
	}
	public long getRemainder() {
		return remainder;
	}
	public void setRemainder(long remainder) {
		this.remainder = remainder;
	}
	public String getSuff() {
		return suff;
	}
	public void setSuff(String suff) {
		this.suff = suff;
	}
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public long getTiming() {
		return timing;
	}
	public void setTiming(long timing) {
		this.timing = timing;
	}
	/**
	 * Returns an empty string instead of null, while toString reads the field directly and can
	 * print null. getWrongQuestionPaper copies through this getter, so the copy holds an empty
	 * string instead of null.
	 */
	public String getUnitname() {
		return unitname==null?"":unitname;
	}
	public void setUnitname(String unitname) {
		this.unitname = unitname;
	}
	public long getWastetime() {
		return wastetime;
	}
	public void setWastetime(long wastetime) {
		this.wastetime = wastetime;
	}
	public String getHandintime() {
		return handintime;
	}
	public void setHandintime(String handintime) {
		this.handintime = handintime;
	}
	public String getCurrentaccuracy() {
		return currentaccuracy;
	}
	public void setCurrentaccuracy(String currentaccuracy) {
		this.currentaccuracy = currentaccuracy;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public int getLastqid() {
		return lastqid;
	}
	public void setLastqid(int lastqid) {
		this.lastqid = lastqid;
	}
	
	public String getLearnType() {
		return learnType;
	}
	public void setLearnType(String learnType) {
		this.learnType = learnType;
	}
	public List<Question> getQuestionList() {
		return list;
	}
	public void setQuestionList(List<Question> list) {
		this.list = list;
	}
	@Override
	public String toString() {
		// Leaves out errcode, errmsg and engineList.
		return "TestPaper{coursename='" + coursename + "', interval=" + interval
				+ ", kaoqi='" + kaoqi + "', loadquestioninterval="
				+ loadquestioninterval + ", paperid='" + paperid
				+ "', remainder=" + remainder + ", suff='" + suff + "', tid='"
				+ tid + "', timing=" + timing + ", unitname='" + unitname
				+ "', wastetime=" + wastetime + ", handintime='" + handintime
				+ "', currentaccuracy='" + currentaccuracy + "', state='" + state
				+ "', lastqid=" + lastqid + ", learnType='"+learnType+"', questionList=" + list + "}";
	}
	/**
	 * optInt returns 0 when errcode is absent, so a reply without errcode counts as success. Any
	 * nonzero code returns null and leaves the App state untouched.
	 */
	public static TestPaper parse(JSONObject obj) throws JSONException{
		int errcode = obj.optInt("errcode");
		TestPaper paper = null;
		if(errcode==0){
			// Cleared before the list is read, so the shared answer map and right-count cover only
			// this paper; the loop below refills both.
			App.userQuestionQid.clear();
			App.userIsRightNum = 0;
			paper = new TestPaper();
			paper.setCoursename(obj.optString("coursename"));
			paper.setUnitname(obj.optString("unitname"));
			paper.setRemainder(obj.optLong("remainder"));
			paper.setTiming(obj.optLong("timing"));
			paper.setWastetime(obj.optLong("wastetime"));
			paper.setInterval(obj.optLong("interval"));
			paper.setLoadquestioninterval(obj.optLong("loadquestioninterval"));
			paper.setTid(obj.optString("tid"));
			paper.setSuff(obj.optString("suff"));
			paper.setKaoqi(obj.optString("kaoqi"));
			paper.setPaperid(obj.optString("paperid"));
			paper.setCurrentaccuracy(obj.optString("currentaccuracy"));
			paper.setState(obj.optString("state"));
			paper.setHandintime(obj.optString("handintime"));
			paper.setLastqid(obj.optInt("lastqid"));
			// If list is absent, the question list stays empty and parsing does not fail.
			JSONArray array = obj.optJSONArray("list");
			if(array!=null){
				Question question = null;
				JSONObject object = null;
				// Entries with a parent wait here until every top-level entry exists, because a
				// child can come before its parent in the array.
				List<Question> subquestions = new ArrayList<Question>();
				paper.getQuestionList().clear();
				for (int i = 0; i < array.length(); i++) {
					object = array.optJSONObject(i);
					question = new Question();
					question.setAnswer(object.optString("answer"));
					question.setWastetime(object.optString("wastetime")==null?"0":object.optString("wastetime"));
					question.setEnginemode(object.optInt("enginemode"));
					question.setStruct(object.optInt("struct"));
					question.setIsright(object.optInt("isright"));
					question.setScore(object.optDouble("score"));
					question.setParentqid(object.optString("parentqid"));
					question.setQid(object.optString("qid"));
					question.setQuetypename(object.optString("quetypename"));
					question.setUseranswer(object.optString("useranswer"));
					question.setQwastetime(object.optString("wastetime"));

					// 记录已作答题目的对错，方便下面统计
					if (!object.optString("useranswer").equals("")) {
						boolean isAll = false;
						// isright 1 or 3 counts as right: the entry adds one to userIsRightNum and
						// maps its qid to true. Any other isright, such as 2, maps the qid to
						// false.
						if (1 == object.optInt("isright")
								|| 3 == object.optInt("isright")) {
							isAll = true;
							App.userIsRightNum++;
						} else {
							isAll = false;
						}
						App.userQuestionQid.put(object.optString("qid"), isAll);
					}

					// A struct 2 entry is wrapped in a new parent that copies its qid, enginemode,
					// struct and quetypename. The entry takes its own qid as parentqid and becomes
					// the wrapper's first child. For example, struct 2 entry qid A yields wrapper
					// A holding child A.
					if(question.getStruct()==2){
						Question subTitle = new Question();
						subTitle.setQid(question.getQid());
						subTitle.setEnginemode(question.getEnginemode());
						subTitle.setStruct(question.getStruct());
						subTitle.setQuetypename(question.getQuetypename());
						question.setParentqid(question.getQid());
						subTitle.getSubquestionList().add(question);
						paper.getQuestionList().add(subTitle);
						
					}else{
						// Entries with an empty parentqid become top-level; the rest wait for the
						// pass below.
						if(TextUtils.isEmpty(question.getParentqid())){
							paper.getQuestionList().add(question);
						}else{
							subquestions.add(question);
						}
					}
				}
				
				// Each waiting child joins the first top-level question whose qid equals its
				// parentqid, which can be a struct 2 wrapper built above. A child whose parent is
				// not in the list is not added anywhere.
				for (int i = 0; i < subquestions.size(); i++) {
					Question question2 = subquestions.get(i);
					for (Question question1 : paper.getQuestionList()) {
						if(question2.getParentqid().equals(question1.getQid())){
							question1.getSubquestionList().add(question2);
							break;
						}
					}
				}
			}

			// Each engineList element becomes one QuestionKnow; if engineList is absent, the list
			// stays empty.
			JSONArray engineArray =  obj.optJSONArray("engineList") ;
			if (engineArray!=null) {
				paper.getEngineList().clear();
				for (int i = 0; i < engineArray.length(); i++) {
					JSONObject object = engineArray.optJSONObject(i);
					QuestionKnow know = new QuestionKnow();
					know.setWasteTime(object.optInt("wasteTime"));
					know.setEnginemode(object.optString("enginemode"));
					know.setQueNum(object.optInt("queNum"));
					know.setRightNum(object.optInt("rightNum"));
					know.setQuetypename(object.optString("quetypename"));
					paper.getEngineList().add(know);
				}  
			} 
		}
		
		return paper;
	}
	
	
	/**
	 * Sums the scores of entries with isright 3. Inside a struct 2 group each such child counts
	 * whatever its enginemode; a standalone entry must also have enginemode 4. Example: a group
	 * whose children score 2 and 3, both isright 3, plus a standalone enginemode 4 entry scoring 4
	 * with isright 3, gives 9.0.
	 */
	public double getStudyedSubjectScore(){
		double d = 0;
		for (Question item : this.getQuestionList()) {
			if(item.getStruct()==2){//题组
				for (Question question2 : item.getSubquestionList()) {
					if(question2.getIsright()==3){
						d += question2.getScore();
					}
				}
			}else{
				if(item.getEnginemode()==4&&item.getIsright()==3){
					d += item.getScore();
				}
			}
		}
		return d;
	}
	
	/**
	 * Copies the header fields except errcode, errmsg, learnType and engineList. It then keeps
	 * every question whose isright is not 1, so wrong, unanswered and isright 3 questions all
	 * stay. Each group becomes a new wrapper holding only its non-right children and is left out
	 * when none remain; the kept Question objects are shared, not copied.
	 */
	public TestPaper getWrongQuestionPaper(){
		TestPaper paper = new TestPaper();
		paper.setCoursename(this.getCoursename());
		paper.setUnitname(this.getUnitname());
		paper.setRemainder(this.getRemainder());
		paper.setTiming(this.getTiming());
		paper.setWastetime(this.getWastetime());
		paper.setInterval(this.getInterval());
		paper.setLoadquestioninterval(this.getLoadquestioninterval());
		paper.setTid(this.getTid());
		paper.setSuff(this.getSuff());
		paper.setKaoqi(this.getKaoqi());
		if(this.getPaperid()!=null){
			paper.setPaperid(this.getPaperid());
		}
		paper.setCurrentaccuracy(this.getCurrentaccuracy());
		paper.setState(this.getState());
		paper.setHandintime(this.getHandintime());
		paper.setLastqid(this.getLastqid());
		
		for (Question question : this.getQuestionList()) {
			if(question.getStruct()==2){
				Question subject = new Question();
				subject.setQid(question.getQid());
				subject.setEnginemode(question.getEnginemode());
				subject.setStruct(question.getStruct());
				subject.setQuetypename(question.getQuetypename());
				for (Question question2 : question.getSubquestionList()) {
					if(question2.getIsright()!=1){
						subject.getSubquestionList().add(question2);
					}
				}
				
				if(subject.getSubquestionList().size()>0){
					paper.getQuestionList().add(subject);
				}
			}else{
				if(question.getIsright()!=1){
					paper.getQuestionList().add(question);
				}
			}
		}
		
		return paper;
	}
	
	
	/**
	 * Counts by isright: 1 is right, 2 is wrong, 3 is subjected, and other values such as 0 add to
	 * no counter, so totalnum is the sum of the three. Wrappers are not counted, only their
	 * children. Example: children with isright 1, 2 and 0 plus a standalone 3 give totalnum 3 and
	 * 1 for each other key.
	 */
	public Map<String, Integer> getStudyedStatus(){
		Map<String, Integer> map = new HashMap<>();
		int total = 0,right = 0,wrong = 0,subjected = 0;
		for (Question item : this.getQuestionList()) {
			if(item.getStruct()==2){//题组
				for (Question question2 : item.getSubquestionList()) {
					if(question2.getIsright()==3){
						subjected += 1;
						total +=1;
					}
					else if(question2.getIsright()==1){
						right+=1;
						total+=1;
					}
					else if(question2.getIsright()==2){
						wrong+=1;
						total+=1;
					}
				}
			}else{
				if(item.getIsright()==3){
					subjected+=1;
					total+=1;
				}
				else if(item.getIsright()==1){
					right +=1;
					total +=1;
				}
				else if(item.getIsright()==2){
					wrong+=1;
					total+=1;
				}
			}
		}
		map.put("totalnum", total);
		map.put("rightnum", right);
		map.put("wrongnum", wrong);
		map.put("subjectednum", subjected);
		return map;
	}
	
	
	/**
	 * Collects enginemode 4 questions whose isRight() is not the string "0", checking group
	 * children one by one. "0".equals(null) is false, so a null result is collected too.
	 */
	public List<Question> getStudyedSubjectQuestions(){
		List<Question> questions = new ArrayList<>();
		for (Question item : this.getQuestionList()) {
			if(item.getStruct()==2){//题组
				for (Question question2 : item.getSubquestionList()) {
					if(question2.getEnginemode()==4&&!"0".equals(question2.isRight())){
						questions.add(question2);
					}
				}
			}else{
				if(item.getEnginemode()==4&&!"0".equals(item.isRight())){
					questions.add(item);
				}
			}
		}
		return questions;
	}
	
	
	
	/**
	 * Summary of one engineList element. Its fields are public and also have accessors, and it
	 * stores enginemode as a String while Question compares enginemode with an int.
	 */
	public static class QuestionKnow implements Serializable{

		public int wasteTime;
		public String enginemode;
		public int queNum;
		public int rightNum;
		public String quetypename;
		public int getWasteTime() {
			return wasteTime;
		}
		public void setWasteTime(int wasteTime) {
			this.wasteTime = wasteTime;
		}
		public String getEnginemode() {
			return enginemode;
		}
		public void setEnginemode(String enginemode) {
			this.enginemode = enginemode;
		}
		public int getQueNum() {
			return queNum;
		}
		public void setQueNum(int queNum) {
			this.queNum = queNum;
		}
		public String getQuetypename() {
			return quetypename;
		}
		public void setQuetypename(String quetypename) {
			this.quetypename = quetypename;
		}
		public int getRightNum() {
			return rightNum;
		}
		public void setRightNum(int rightNum) {
			this.rightNum = rightNum;
		}
		@Override
		public String toString() {
			return "QuestionKnow{" + "wasteTime=" + wasteTime
					+ ", enginemode='" + enginemode + "', queNum=" + queNum
					+ ", quetypename='" + quetypename + "', rightNum=" + rightNum
					+ '}';
		}
	}
}
