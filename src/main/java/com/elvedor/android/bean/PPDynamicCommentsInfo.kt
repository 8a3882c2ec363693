/*
 * One comment on a feed post: the comment id, the commenter's user id, nickname, picture, age, sex
 * and level, plus the text and its timestamp. Every field is private and nullable, with a plain
 * getter and setter, so any value may be missing and callers must null-check each one.
 */
package com.elvedor.android.bean

class PPDynamicCommentsInfo {

    /**
     * The comment id is a String, while the commenter's user_id is a Long.
     */
    private var id: String? = null
    private var user_id: Long? = null
    private var nickname: String? = null
    private var pic: String? = null
    private var age: Int? = null
    /**
     * Sex and level stay raw Int codes, and nothing here maps them to labels.
     */
    private var sex: Int? = null
    private var level: Int? = null
    private var text: String? = null
    /**
     * Stored as a Long, with no unit conversion or range check in this class.
     */
    private var timestamp: Long? = null

    fun getId(): String? {
        return id
    }

    fun setId(id: String?) {
        this.id = id
    }

    fun getUser_id(): Long? {
        return user_id
    }

    fun setUser_id(user_id: Long?) {
        this.user_id = user_id
    }

    fun getNickname(): String? {
        return nickname
    }

    fun setNickname(nickname: String?) {
        this.nickname = nickname
    }

    fun getPic(): String? {
        return pic
    }

    fun setPic(pic: String?) {
        this.pic = pic
    }

    fun getAge(): Int? {
        return age
    }

    fun setAge(age: Int?) {
        this.age = age
    }

    fun getSex(): Int? {
        return sex
    }

    fun setSex(sex: Int?) {
        this.sex = sex
    }

    fun getLevel(): Int? {
        return level
    }

    fun setLevel(level: Int?) {
        this.level = level
    }

    fun getText(): String? {
        return text
    }

    fun setText(text: String?) {
        this.text = text
    }

    fun getTimestamp(): Long? {
        return timestamp
    }

    fun setTimestamp(timestamp: Long?) {
        this.timestamp = timestamp
    }
}
