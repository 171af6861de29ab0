/*
 * Holds one subject reply as Gson parses it: counts, keywords, news grouped under keywords, and
 * surveys with their answers, nested SubjectBean, SurveyBean, AnswerBean. Fields are public and
 * also have getters, and only the praise and trample counts have setters. Every type is
 * Serializable, so the whole tree can be passed in one extra.
 */
package com.eltetor.bean;

import com.eltetor.bean.news.NewsEntity;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * A subject (专题): header image, introduction, keywords, news grouped by keyword and the
 * surveys (民意调查) voted on at its foot.
 */
public class SubjectBean implements Serializable {

	@Expose
	public String title;
	@Expose
	public String introduction;
	@Expose
	public String subjectImage;
	@Expose
	public String shareUrl;
	/**
	 * Nothing here ties keywords to newsLists by position; each NewsListsBean carries its own
	 * keyword.
	 */
	@Expose
	public String[] keywords;
	@Expose
	public int commentCnt;
	@Expose
	public int praiseCnt;
	@Expose
	public int trampleCnt;
	@Expose
	public List<NewsListsBean> newsLists;
	@Expose
	public List<SurveyBean> survey;

	public String getTitle() {
		return title;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getSubjectImage() {
		return subjectImage;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String[] getKeywords() {
		return keywords;
	}

	public int getCommentCnt() {
		return commentCnt;
	}

	public int getPraiseCnt() {
		return praiseCnt;
	}

	/**
	 * Lets a caller change the count in place, e.g. from 12 to 13 after a praise, without a new
	 * request.
	 */
	public void setPraiseCnt(int praiseCnt) {
		this.praiseCnt = praiseCnt;
	}

	public int getTrampleCnt() {
		return trampleCnt;
	}

	public void setTrampleCnt(int trampleCnt) {
		this.trampleCnt = trampleCnt;
	}

	public List<NewsListsBean> getNewsLists() {
		return newsLists;
	}

	public List<SurveyBean> getSurvey() {
		return survey;
	}

	/** The news of one keyword of the subject. */
	public static class NewsListsBean implements Serializable {
		@Expose
		public String keyword;
		@Expose
		public List<NewsEntity> newsList;

		public String getKeyword() {
			return keyword;
		}

		public List<NewsEntity> getNewsList() {
			return newsList;
		}
	}

	/** One survey: question, time, status (1 = open), total votes and the answers. */
	public static class SurveyBean implements Serializable {
		@Expose
		public String surveyId;
		@Expose
		public String question;
		@Expose
		public String time;
		/**
		 * An int, so an absent status reads 0, which is not the open value 1.
		 */
		@Expose
		public int status;
		/**
		 * Survey total; an answer's share is answerNum / num, e.g. 30 / 120 = 25%, and num reads 0
		 * when absent, so check it before dividing.
		 */
		@Expose
		public int num;
		@Expose
		public List<AnswerBean> answers;

		public String getSurveyId() {
			return surveyId;
		}

		public String getQuestion() {
			return question;
		}

		public String getTime() {
			return time;
		}

		public int getStatus() {
			return status;
		}

		public int getNum() {
			return num;
		}

		public List<AnswerBean> getAnswers() {
			return answers;
		}

		/** One answer of a survey with its vote count. */
		public static class AnswerBean implements Serializable {
			@Expose
			public String aid;
			@Expose
			public String answerContent;
			@Expose
			public int answerNum;

			public String getAid() {
				return aid;
			}

			public String getAnswerContent() {
				return answerContent;
			}

			public int getAnswerNum() {
				return answerNum;
			}
		}
	}
}
