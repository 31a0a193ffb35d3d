/*
 * Response for a "more" tab screen. It carries a Top header, a Top2 user summary, and menu entries
 * as BaseInfo: one flat row in transverse and nested lists in data and list. The shield flag and
 * home_page_url sit alongside.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

public class TabMoreResult extends BaseResult {
	public Top top;
	public Top2 info;
	public String home_page_url;
	/**
	 * A list of lists: each inner ArrayList holds several BaseInfo entries.
	 */
	public ArrayList<ArrayList<BaseInfo>> data;
	public ArrayList<ArrayList<BaseInfo>> list;
	public ArrayList<BaseInfo> transverse;
	public int shield;

	/**
	 * Top and the other nested types are non-static inner classes, so creating one in code
	 * requires an enclosing TabMoreResult instance.
	 */
	public class Top {
		public String top_pic; // top图标
		public String desc; // 描述
		public int is_sigin;
		public int type;
		public String url; // 链接
	}

	public class Top2 {
		public String name;
		public String nickname;// 昵称
		public String signature;// 个性签名
		public String call;// 称呼
		public String avatar; // 用户头像
		public int score; // 用户分数
		public int begin_score;// 当前等级起始分
		public int next_score; // 下级等级起始分
		/**
		 * is_signin here and is_sigin in Top are separate fields with different names; each is
		 * read under its own spelling.
		 */
		public int is_signin; // 是否已签到
		public int flower; // 花朵数
		public int gold; // 金币数
		public int sign_status;
		public int sign_time;
		public String flower_rule; // 鲜花规则
		public String ranking;// 排名
		public BBtreeLevelBean level_icon; // 等级信息
		public int level;// 等级数
		public int is_member;// 是否为会员
		public int score_count;
	}

	public class BaseInfo {
		public String desc; /* 子标题 */
		public String title;/* 标题 */
		public int is_new;
		public int is_new_fun;/* 新功能标记 */
		public int is_web;
		public String point;
		public int type;
		public String icon;
		public int status;
		public String url; // 链接
	}

	public class BaseInfo2 {
		public int id;
		public String title; /* 标题 */
		public String desc; // 说明
		public String value;// 值
		public int icon; // 图标
	}
}
