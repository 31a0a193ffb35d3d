/*
 * User profile returned by the server and kept as Serializable. It extends BaseResult, so the
 * error fields come along. Most fields are plain data, but user_id and style default to -1 and
 * mandatory to null. The four-argument constructor builds a minimal contact entry, and getNickname
 * derives a display name through fallbacks.
 */
package net.torritra.wisdomtree.net.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class UserInfo extends BaseResult implements Serializable {

    /**
     * Fixed so that serialized instances stay readable; changing it makes earlier serialized
     * copies fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    public String hx_username;
    /**
     * Stays -1 until assigned, which keeps an unset user apart from an id of 0.
     */
    public int user_id = -1; // 标识用户
    public int child_id;
    public String name; // 姓名
    public String call; // 称呼
    public String username; // 登录名
    public String mobile;
    public String avatar; // 头像
    public String parent_avatar = "";
    public String nickname; // 用户昵称
    public String signature; // 签名
    public int sex;
    public String birthday; // 生日
    public String parent_birthday;
    public String last_login_time;
    public String register_time; // 注册时间
    public String class_name; // 班级名称
    public int class_id;
    public int school_id; // 学校id
    public String school_name; // 学校名称
    public int attendance_type;
    public int flower; // 鲜花数
    public String user_score;// 用户积分
    public int score; // 总积分
    public String crown_pic;
    public int jump2page;
    public String invite_code; // 邀请码
    public int type; // 用户类型
    public int is_member = 0;
    public String member_end_date;
    public int is_class_star; // 是否班级之星
    public int status;
    public String kid;
    public int remark = 0;
    public String first_pinyin;// 首字母
    public String my_content;
    public int is_new;
    public String follow_remarks; // 关注时的附言
    public String from_mobile;
    public String to_mobile;
    public String name_call_pinyin; // 用户名称称呼拼音首字母
    public int is_give;
    public int is_super;
    public int friend_more;
    public int user_add_info;

    public boolean is_check = false;
    public int style = -1;

    public String backGround;// 背景
    public String city_name; // 城市
    public String active_time; // 活动时间
    public int is_resetpwd = 0;
    public boolean is_active = false; // 是否激活用户
    public boolean is_invite = false;
    public String url;
    public MandatoryBean mandatory = null;

    public int parent_age; // 父母年龄
    public String parent_sex; // 父母性别
    public int new_param;
    public boolean is_vip; // VIP用户
    public String class_pic;

    public UserInfo() {
    }

    /**
     * The name argument goes into nickname, not into the name field. avatar is set to the same
     * value as parent_avatar.
     */
    public UserInfo(String hx_username, String name, String parent_avatar, String class_name) {
        this.hx_username = hx_username;
        this.nickname = name;
        this.parent_avatar = parent_avatar;
        this.avatar = this.parent_avatar;
        this.class_name = class_name;
    }

    /**
     * Fallbacks, in order: a non-empty nickname; otherwise "" if name is empty; otherwise name
     * alone if call is empty; otherwise name + call. For example, nickname null, name "A" and call
     * "B" give "AB".
     */
    public String getNickname() {
        return !TextUtils.isEmpty(nickname) ?
        nickname : TextUtils.isEmpty(name) ?
        "" : (!TextUtils.isEmpty(name) && TextUtils.isEmpty(call)) ?
        name : name + call;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
