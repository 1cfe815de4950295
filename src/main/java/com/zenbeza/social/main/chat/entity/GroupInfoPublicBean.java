package com.zenbeza.social.main.chat.entity;

/**
 * Public part of a group's information (GroupInfoResponse "gid").
 */
public class GroupInfoPublicBean {
}
