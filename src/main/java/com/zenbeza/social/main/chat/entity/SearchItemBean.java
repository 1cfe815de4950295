package com.zenbeza.social.main.chat.entity;

import java.io.Serializable;

/**
 * One hit (friend, group or message) of the older search reply model SearchResponse, which nothing reads
 * member by member.
 */
public class SearchItemBean implements Serializable {
}
