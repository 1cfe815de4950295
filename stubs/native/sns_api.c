/*
 * Stands in for libsns_api, the maker's native chat/health client library behind
 * com.zenbeza.social.snsapi.SnsApi and HwApi (System.loadLibrary("sns_api")).
 * One JNI function for each native that the app calls; each hands its arguments on, unchanged, to the
 * static method of the same name and signature in the Java stand-in com.zenbeza.standin.sns.SnsLib
 * (for SnsApi) or HwLib (for HwApi), which does the work against the stand-in server and answers
 * the callbacks. Built by build/prepare.sh with gcc into target/native/libsns_api.so.
 */
#include <jni.h>

#define SNS "com/zenbeza/standin/sns/SnsLib"
#define HW "com/zenbeza/standin/sns/HwLib"

/* Looks the stand-in method up through the loader of the calling class; on failure the Java
 * exception (NoClassDefFoundError, NoSuchMethodError) stays pending and is thrown on return. */
static jclass target(JNIEnv *e, const char *cls, const char *name, const char *sig, jmethodID *m)
{
	jclass k = (*e)->FindClass(e, cls);
	if (k == NULL)
		return NULL;
	*m = (*e)->GetStaticMethodID(e, k, name, sig);
	return *m == NULL ? NULL : k;
}

static jint callInt(JNIEnv *e, const char *cls, const char *name, const char *sig, const jvalue *v)
{
	jmethodID m;
	jclass k = target(e, cls, name, sig, &m);
	return k == NULL ? 0 : (*e)->CallStaticIntMethodA(e, k, m, v);
}

static jobject callObject(JNIEnv *e, const char *cls, const char *name, const char *sig, const jvalue *v)
{
	jmethodID m;
	jclass k = target(e, cls, name, sig, &m);
	return k == NULL ? NULL : (*e)->CallStaticObjectMethodA(e, k, m, v);
}

/* ---- SnsApi ---- */

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_addFavorite(JNIEnv *e, jclass c, jint a0, jint a1, jstring a2, jstring a3)
{
	jvalue v[4];
	v[0].i = a0; v[1].i = a1; v[2].l = a2; v[3].l = a3;
	return callInt(e, SNS, "addFavorite", "(IILjava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_clearUserAllMessage(JNIEnv *e, jclass c, jstring a0)
{
	jvalue v[1];
	v[0].l = a0;
	return callInt(e, SNS, "clearUserAllMessage", "(Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_clearUserCache(JNIEnv *e, jclass c, jstring a0)
{
	jvalue v[1];
	v[0].l = a0;
	return callInt(e, SNS, "clearUserCache", "(Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_clearUserTalkHistory(JNIEnv *e, jclass c, jstring a0)
{
	jvalue v[1];
	v[0].l = a0;
	return callInt(e, SNS, "clearUserTalkHistory", "(Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_delFavorite(JNIEnv *e, jclass c, jint a0, jint a1)
{
	jvalue v[2];
	v[0].i = a0; v[1].i = a1;
	return callInt(e, SNS, "delFavorite", "(II)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_deleteFriend(JNIEnv *e, jclass c, jstring a0, jstring a1)
{
	jvalue v[2];
	v[0].l = a0; v[1].l = a1;
	return callInt(e, SNS, "deleteFriend", "(Ljava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_deleteHistory(JNIEnv *e, jclass c, jint a0, jstring a1, jint a2)
{
	jvalue v[3];
	v[0].i = a0; v[1].l = a1; v[2].i = a2;
	return callInt(e, SNS, "deleteHistory", "(ILjava/lang/String;I)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_deleteMsgRecord(JNIEnv *e, jclass c, jstring a0, jstring a1, jint a2)
{
	jvalue v[3];
	v[0].l = a0; v[1].l = a1; v[2].i = a2;
	return callInt(e, SNS, "deleteMsgRecord", "(Ljava/lang/String;Ljava/lang/String;I)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_deleteTalkRecord(JNIEnv *e, jclass c, jstring a0, jstring a1)
{
	jvalue v[2];
	v[0].l = a0; v[1].l = a1;
	return callInt(e, SNS, "deleteTalkRecord", "(Ljava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jstring JNICALL Java_com_zenbeza_social_snsapi_SnsApi_friendListFromCache(JNIEnv *e, jclass c, jstring a0, jstring a1)
{
	jvalue v[2];
	v[0].l = a0; v[1].l = a1;
	return callObject(e, SNS, "friendListFromCache", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", v);
}

JNIEXPORT jstring JNICALL Java_com_zenbeza_social_snsapi_SnsApi_getAliTaobaoTradeSeq(JNIEnv *e, jclass c)
{
	jvalue v[1];
	v[0].j = 0;
	return callObject(e, SNS, "getAliTaobaoTradeSeq", "()Ljava/lang/String;", v);
}

JNIEXPORT jstring JNICALL Java_com_zenbeza_social_snsapi_SnsApi_getBkImage(JNIEnv *e, jclass c, jstring a0, jstring a1)
{
	jvalue v[2];
	v[0].l = a0; v[1].l = a1;
	return callObject(e, SNS, "getBkImage", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", v);
}

JNIEXPORT jstring JNICALL Java_com_zenbeza_social_snsapi_SnsApi_getF32GroupSendList(JNIEnv *e, jclass c, jstring a0, jstring a1)
{
	jvalue v[2];
	v[0].l = a0; v[1].l = a1;
	return callObject(e, SNS, "getF32GroupSendList", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", v);
}

JNIEXPORT jstring JNICALL Java_com_zenbeza_social_snsapi_SnsApi_getFavList(JNIEnv *e, jclass c, jint a0, jint a1, jint a2)
{
	jvalue v[3];
	v[0].i = a0; v[1].i = a1; v[2].i = a2;
	return callObject(e, SNS, "getFavList", "(III)Ljava/lang/String;", v);
}

JNIEXPORT jstring JNICALL Java_com_zenbeza_social_snsapi_SnsApi_getLastLoginUid(JNIEnv *e, jclass c, jstring a0)
{
	jvalue v[1];
	v[0].l = a0;
	return callObject(e, SNS, "getLastLoginUid", "(Ljava/lang/String;)Ljava/lang/String;", v);
}

JNIEXPORT jstring JNICALL Java_com_zenbeza_social_snsapi_SnsApi_getMsgRecordById(JNIEnv *e, jclass c, jstring a0, jstring a1, jint a2)
{
	jvalue v[3];
	v[0].l = a0; v[1].l = a1; v[2].i = a2;
	return callObject(e, SNS, "getMsgRecordById", "(Ljava/lang/String;Ljava/lang/String;I)Ljava/lang/String;", v);
}

JNIEXPORT jobject JNICALL Java_com_zenbeza_social_snsapi_SnsApi_getMsgRecordByPage(JNIEnv *e, jclass c, jstring a0, jstring a1, jint a2, jint a3, jint a4)
{
	jvalue v[5];
	v[0].l = a0; v[1].l = a1; v[2].i = a2; v[3].i = a3; v[4].i = a4;
	return callObject(e, SNS, "getMsgRecordByPage", "(Ljava/lang/String;Ljava/lang/String;III)Ljava/util/ArrayList;", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_getMsgRecordPs(JNIEnv *e, jclass c, jstring a0, jstring a1, jint a2, jint a3)
{
	jvalue v[4];
	v[0].l = a0; v[1].l = a1; v[2].i = a2; v[3].i = a3;
	return callInt(e, SNS, "getMsgRecordPs", "(Ljava/lang/String;Ljava/lang/String;II)I", v);
}

JNIEXPORT jstring JNICALL Java_com_zenbeza_social_snsapi_SnsApi_getPreviewDownloadFile(JNIEnv *e, jclass c, jstring a0)
{
	jvalue v[1];
	v[0].l = a0;
	return callObject(e, SNS, "getPreviewDownloadFile", "(Ljava/lang/String;)Ljava/lang/String;", v);
}

JNIEXPORT jstring JNICALL Java_com_zenbeza_social_snsapi_SnsApi_getServerConfig(JNIEnv *e, jclass c, jstring a0, jstring a1)
{
	jvalue v[2];
	v[0].l = a0; v[1].l = a1;
	return callObject(e, SNS, "getServerConfig", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", v);
}

JNIEXPORT jstring JNICALL Java_com_zenbeza_social_snsapi_SnsApi_getSysConfig(JNIEnv *e, jclass c, jstring a0, jstring a1, jstring a2)
{
	jvalue v[3];
	v[0].l = a0; v[1].l = a1; v[2].l = a2;
	return callObject(e, SNS, "getSysConfig", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", v);
}

JNIEXPORT jobject JNICALL Java_com_zenbeza_social_snsapi_SnsApi_getTalkRecord(JNIEnv *e, jclass c, jstring a0)
{
	jvalue v[1];
	v[0].l = a0;
	return callObject(e, SNS, "getTalkRecord", "(Ljava/lang/String;)Ljava/util/ArrayList;", v);
}

JNIEXPORT jstring JNICALL Java_com_zenbeza_social_snsapi_SnsApi_getUserCacheSize(JNIEnv *e, jclass c, jstring a0)
{
	jvalue v[1];
	v[0].l = a0;
	return callObject(e, SNS, "getUserCacheSize", "(Ljava/lang/String;)Ljava/lang/String;", v);
}

JNIEXPORT jstring JNICALL Java_com_zenbeza_social_snsapi_SnsApi_getVersion(JNIEnv *e, jclass c)
{
	jvalue v[1];
	v[0].j = 0;
	return callObject(e, SNS, "getVersion", "()Ljava/lang/String;", v);
}

JNIEXPORT jstring JNICALL Java_com_zenbeza_social_snsapi_SnsApi_getWebClientPath(JNIEnv *e, jclass c, jstring a0, jstring a1)
{
	jvalue v[2];
	v[0].l = a0; v[1].l = a1;
	return callObject(e, SNS, "getWebClientPath", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_groupCreate(JNIEnv *e, jclass c, jstring a0, jstring a1, jstring a2, jstring a3, jstring a4, jstring a5, jint a6, jstring a7, jstring a8)
{
	jvalue v[9];
	v[0].l = a0; v[1].l = a1; v[2].l = a2; v[3].l = a3; v[4].l = a4; v[5].l = a5; v[6].i = a6; v[7].l = a7; v[8].l = a8;
	return callInt(e, SNS, "groupCreate", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;ILjava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_groupInfoGet(JNIEnv *e, jclass c, jstring a0, jstring a1, jstring a2, jstring a3)
{
	jvalue v[4];
	v[0].l = a0; v[1].l = a1; v[2].l = a2; v[3].l = a3;
	return callInt(e, SNS, "groupInfoGet", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_groupInfoSave(JNIEnv *e, jclass c, jstring a0, jstring a1, jstring a2, jstring a3, jstring a4, jstring a5)
{
	jvalue v[6];
	v[0].l = a0; v[1].l = a1; v[2].l = a2; v[3].l = a3; v[4].l = a4; v[5].l = a5;
	return callInt(e, SNS, "groupInfoSave", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jstring JNICALL Java_com_zenbeza_social_snsapi_SnsApi_groupListFromCache(JNIEnv *e, jclass c, jstring a0, jstring a1)
{
	jvalue v[2];
	v[0].l = a0; v[1].l = a1;
	return callObject(e, SNS, "groupListFromCache", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_groupMemberAdd(JNIEnv *e, jclass c, jstring a0, jstring a1, jstring a2, jstring a3)
{
	jvalue v[4];
	v[0].l = a0; v[1].l = a1; v[2].l = a2; v[3].l = a3;
	return callInt(e, SNS, "groupMemberAdd", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_groupMemberList(JNIEnv *e, jclass c, jstring a0, jint a1, jstring a2, jstring a3)
{
	jvalue v[4];
	v[0].l = a0; v[1].i = a1; v[2].l = a2; v[3].l = a3;
	return callInt(e, SNS, "groupMemberList", "(Ljava/lang/String;ILjava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jstring JNICALL Java_com_zenbeza_social_snsapi_SnsApi_groupMemberListFromCache(JNIEnv *e, jclass c, jstring a0, jstring a1)
{
	jvalue v[2];
	v[0].l = a0; v[1].l = a1;
	return callObject(e, SNS, "groupMemberListFromCache", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_groupMemberdel(JNIEnv *e, jclass c, jstring a0, jstring a1, jint a2, jstring a3, jstring a4)
{
	jvalue v[5];
	v[0].l = a0; v[1].l = a1; v[2].i = a2; v[3].l = a3; v[4].l = a4;
	return callInt(e, SNS, "groupMemberdel", "(Ljava/lang/String;Ljava/lang/String;ILjava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_httpDownload(JNIEnv *e, jclass c, jstring a0, jstring a1, jstring a2, jstring a3)
{
	jvalue v[4];
	v[0].l = a0; v[1].l = a1; v[2].l = a2; v[3].l = a3;
	return callInt(e, SNS, "httpDownload", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_insertHistory(JNIEnv *e, jclass c, jint a0, jstring a1, jstring a2)
{
	jvalue v[3];
	v[0].i = a0; v[1].l = a1; v[2].l = a2;
	return callInt(e, SNS, "insertHistory", "(ILjava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_isOnline(JNIEnv *e, jclass c, jint a0)
{
	jvalue v[1];
	v[0].i = a0;
	return callInt(e, SNS, "isOnline", "(I)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_logout(JNIEnv *e, jclass c, jstring a0)
{
	jvalue v[1];
	v[0].l = a0;
	return callInt(e, SNS, "logout", "(Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_notifyGetFriendData(JNIEnv *e, jclass c, jstring a0)
{
	jvalue v[1];
	v[0].l = a0;
	return callInt(e, SNS, "notifyGetFriendData", "(Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_notifyGetGroupData(JNIEnv *e, jclass c, jstring a0)
{
	jvalue v[1];
	v[0].l = a0;
	return callInt(e, SNS, "notifyGetGroupData", "(Ljava/lang/String;)I", v);
}

JNIEXPORT jobject JNICALL Java_com_zenbeza_social_snsapi_SnsApi_queryHistory(JNIEnv *e, jclass c, jint a0, jstring a1)
{
	jvalue v[2];
	v[0].i = a0; v[1].l = a1;
	return callObject(e, SNS, "queryHistory", "(ILjava/lang/String;)Ljava/util/ArrayList;", v);
}

JNIEXPORT jstring JNICALL Java_com_zenbeza_social_snsapi_SnsApi_recvMsg(JNIEnv *e, jclass c)
{
	jvalue v[1];
	v[0].j = 0;
	return callObject(e, SNS, "recvMsg", "()Ljava/lang/String;", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_search(JNIEnv *e, jclass c, jstring a0, jstring a1, jstring a2)
{
	jvalue v[3];
	v[0].l = a0; v[1].l = a1; v[2].l = a2;
	return callInt(e, SNS, "search", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_sendFilename(JNIEnv *e, jclass c, jstring a0, jstring a1, jstring a2, jstring a3, jstring a4, jstring a5, jstring a6, jstring a7)
{
	jvalue v[8];
	v[0].l = a0; v[1].l = a1; v[2].l = a2; v[3].l = a3; v[4].l = a4; v[5].l = a5; v[6].l = a6; v[7].l = a7;
	return callInt(e, SNS, "sendFilename", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_sendGroupFile(JNIEnv *e, jclass c, jstring a0, jstring a1, jint a2, jint a3, jstring a4, jstring a5, jstring a6, jstring a7)
{
	jvalue v[8];
	v[0].l = a0; v[1].l = a1; v[2].i = a2; v[3].i = a3; v[4].l = a4; v[5].l = a5; v[6].l = a6; v[7].l = a7;
	return callInt(e, SNS, "sendGroupFile", "(Ljava/lang/String;Ljava/lang/String;IILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_sendGroupMessage(JNIEnv *e, jclass c, jint a0, jstring a1, jstring a2, jint a3, jstring a4, jstring a5, jstring a6)
{
	jvalue v[7];
	v[0].i = a0; v[1].l = a1; v[2].l = a2; v[3].i = a3; v[4].l = a4; v[5].l = a5; v[6].l = a6;
	return callInt(e, SNS, "sendGroupMessage", "(ILjava/lang/String;Ljava/lang/String;ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_sendMessage(JNIEnv *e, jclass c, jstring a0, jstring a1, jstring a2, jstring a3, jstring a4, jstring a5, jstring a6)
{
	jvalue v[7];
	v[0].l = a0; v[1].l = a1; v[2].l = a2; v[3].l = a3; v[4].l = a4; v[5].l = a5; v[6].l = a6;
	return callInt(e, SNS, "sendMessage", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_sendMutiFiles(JNIEnv *e, jclass c, jint a0, jstring a1, jstring a2, jstring a3, jstring a4, jstring a5)
{
	jvalue v[6];
	v[0].i = a0; v[1].l = a1; v[2].l = a2; v[3].l = a3; v[4].l = a4; v[5].l = a5;
	return callInt(e, SNS, "sendMutiFiles", "(ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_sendParty(JNIEnv *e, jclass c, jint a0, jstring a1, jstring a2, jstring a3, jstring a4, jstring a5)
{
	jvalue v[6];
	v[0].i = a0; v[1].l = a1; v[2].l = a2; v[3].l = a3; v[4].l = a4; v[5].l = a5;
	return callInt(e, SNS, "sendParty", "(ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_sendWeibo(JNIEnv *e, jclass c, jint a0, jstring a1, jstring a2, jstring a3, jstring a4, jstring a5)
{
	jvalue v[6];
	v[0].i = a0; v[1].l = a1; v[2].l = a2; v[3].l = a3; v[4].l = a4; v[5].l = a5;
	return callInt(e, SNS, "sendWeibo", "(ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_setSysConfig(JNIEnv *e, jclass c, jstring a0, jstring a1, jstring a2)
{
	jvalue v[3];
	v[0].l = a0; v[1].l = a1; v[2].l = a2;
	return callInt(e, SNS, "setSysConfig", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_setTalkMessageStatus(JNIEnv *e, jclass c, jstring a0, jstring a1, jint a2, jint a3)
{
	jvalue v[4];
	v[0].l = a0; v[1].l = a1; v[2].i = a2; v[3].i = a3;
	return callInt(e, SNS, "setTalkMessageStatus", "(Ljava/lang/String;Ljava/lang/String;II)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_setUnreadMsgRead(JNIEnv *e, jclass c, jstring a0, jstring a1)
{
	jvalue v[2];
	v[0].l = a0; v[1].l = a1;
	return callInt(e, SNS, "setUnreadMsgRead", "(Ljava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jstring JNICALL Java_com_zenbeza_social_snsapi_SnsApi_stringFromJNI(JNIEnv *e, jclass c)
{
	jvalue v[1];
	v[0].j = 0;
	return callObject(e, SNS, "stringFromJNI", "()Ljava/lang/String;", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_switchLang(JNIEnv *e, jclass c, jint a0)
{
	jvalue v[1];
	v[0].i = a0;
	return callInt(e, SNS, "switchLang", "(I)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_systemInit(JNIEnv *e, jclass c, jint a0, jstring a1, jstring a2, jstring a3, jstring a4, jstring a5)
{
	jvalue v[6];
	v[0].i = a0; v[1].l = a1; v[2].l = a2; v[3].l = a3; v[4].l = a4; v[5].l = a5;
	return callInt(e, SNS, "systemInit", "(ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_systemLogin(JNIEnv *e, jclass c, jstring a0, jstring a1, jstring a2, jstring a3, jint a4, jstring a5, jstring a6, jstring a7, jstring a8, jstring a9, jstring a10, jstring a11, jstring a12)
{
	jvalue v[13];
	v[0].l = a0; v[1].l = a1; v[2].l = a2; v[3].l = a3; v[4].i = a4; v[5].l = a5; v[6].l = a6; v[7].l = a7; v[8].l = a8; v[9].l = a9; v[10].l = a10; v[11].l = a11; v[12].l = a12;
	return callInt(e, SNS, "systemLogin", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_testNetwork(JNIEnv *e, jclass c, jstring a0, jstring a1)
{
	jvalue v[2];
	v[0].l = a0; v[1].l = a1;
	return callInt(e, SNS, "testNetwork", "(Ljava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_topTalkRecord(JNIEnv *e, jclass c, jstring a0, jstring a1)
{
	jvalue v[2];
	v[0].l = a0; v[1].l = a1;
	return callInt(e, SNS, "topTalkRecord", "(Ljava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_uploadBkImage(JNIEnv *e, jclass c, jstring a0, jstring a1, jstring a2, jstring a3, jstring a4)
{
	jvalue v[5];
	v[0].l = a0; v[1].l = a1; v[2].l = a2; v[3].l = a3; v[4].l = a4;
	return callInt(e, SNS, "uploadBkImage", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_uploadF32Icon(JNIEnv *e, jclass c, jstring a0, jstring a1, jstring a2, jstring a3)
{
	jvalue v[4];
	v[0].l = a0; v[1].l = a1; v[2].l = a2; v[3].l = a3;
	return callInt(e, SNS, "uploadF32Icon", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_uploadImage(JNIEnv *e, jclass c, jstring a0, jstring a1, jstring a2, jstring a3)
{
	jvalue v[4];
	v[0].l = a0; v[1].l = a1; v[2].l = a2; v[3].l = a3;
	return callInt(e, SNS, "uploadImage", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_SnsApi_uploadUserIcon(JNIEnv *e, jclass c, jstring a0, jstring a1, jstring a2, jstring a3)
{
	jvalue v[4];
	v[0].l = a0; v[1].l = a1; v[2].l = a2; v[3].l = a3;
	return callInt(e, SNS, "uploadUserIcon", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", v);
}

/* ---- HwApi ---- */

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_HwApi_getDayData(JNIEnv *e, jclass c, jint a0, jint a1, jstring a2, jstring a3, jstring a4)
{
	jvalue v[5];
	v[0].i = a0; v[1].i = a1; v[2].l = a2; v[3].l = a3; v[4].l = a4;
	return callInt(e, HW, "getDayData", "(IILjava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_HwApi_getExecGoal(JNIEnv *e, jclass c, jint a0, jint a1, jstring a2, jstring a3)
{
	jvalue v[4];
	v[0].i = a0; v[1].i = a1; v[2].l = a2; v[3].l = a3;
	return callInt(e, HW, "getExecGoal", "(IILjava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_HwApi_getHandMovementData(JNIEnv *e, jclass c, jint a0, jstring a1, jint a2, jstring a3, jstring a4)
{
	jvalue v[5];
	v[0].i = a0; v[1].l = a1; v[2].i = a2; v[3].l = a3; v[4].l = a4;
	return callInt(e, HW, "getHandMovementData", "(ILjava/lang/String;ILjava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_HwApi_getHealthInfo(JNIEnv *e, jclass c, jint a0, jstring a1, jstring a2, jint a3, jstring a4, jstring a5)
{
	jvalue v[6];
	v[0].i = a0; v[1].l = a1; v[2].l = a2; v[3].i = a3; v[4].l = a4; v[5].l = a5;
	return callInt(e, HW, "getHealthInfo", "(ILjava/lang/String;Ljava/lang/String;ILjava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jstring JNICALL Java_com_zenbeza_social_snsapi_HwApi_getHealthJson(JNIEnv *e, jclass c, jint a0, jstring a1, jint a2, jint a3)
{
	jvalue v[4];
	v[0].i = a0; v[1].l = a1; v[2].i = a2; v[3].i = a3;
	return callObject(e, HW, "getHealthJson", "(ILjava/lang/String;II)Ljava/lang/String;", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_HwApi_getHeartRate(JNIEnv *e, jclass c, jint a0, jint a1, jstring a2, jstring a3)
{
	jvalue v[4];
	v[0].i = a0; v[1].i = a1; v[2].l = a2; v[3].l = a3;
	return callInt(e, HW, "getHeartRate", "(IILjava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_HwApi_getMonthData(JNIEnv *e, jclass c, jint a0, jint a1, jstring a2, jstring a3, jstring a4)
{
	jvalue v[5];
	v[0].i = a0; v[1].i = a1; v[2].l = a2; v[3].l = a3; v[4].l = a4;
	return callInt(e, HW, "getMonthData", "(IILjava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jstring JNICALL Java_com_zenbeza_social_snsapi_HwApi_getMsgJson(JNIEnv *e, jclass c, jint a0, jint a1, jint a2, jint a3, jint a4, jboolean a5, jint a6)
{
	jvalue v[7];
	v[0].i = a0; v[1].i = a1; v[2].i = a2; v[3].i = a3; v[4].i = a4; v[5].z = a5; v[6].i = a6;
	return callObject(e, HW, "getMsgJson", "(IIIIIZI)Ljava/lang/String;", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_HwApi_getRanking(JNIEnv *e, jclass c, jint a0, jint a1, jint a2, jstring a3, jstring a4)
{
	jvalue v[5];
	v[0].i = a0; v[1].i = a1; v[2].i = a2; v[3].l = a3; v[4].l = a4;
	return callInt(e, HW, "getRanking", "(IIILjava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_HwApi_getSleepData(JNIEnv *e, jclass c, jint a0, jstring a1, jint a2, jstring a3, jstring a4)
{
	jvalue v[5];
	v[0].i = a0; v[1].l = a1; v[2].i = a2; v[3].l = a3; v[4].l = a4;
	return callInt(e, HW, "getSleepData", "(ILjava/lang/String;ILjava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_HwApi_getSleepMonthData(JNIEnv *e, jclass c, jint a0, jint a1, jstring a2, jstring a3, jstring a4)
{
	jvalue v[5];
	v[0].i = a0; v[1].i = a1; v[2].l = a2; v[3].l = a3; v[4].l = a4;
	return callInt(e, HW, "getSleepMonthData", "(IILjava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_HwApi_getSleepYearData(JNIEnv *e, jclass c, jint a0, jint a1, jstring a2, jstring a3, jstring a4)
{
	jvalue v[5];
	v[0].i = a0; v[1].i = a1; v[2].l = a2; v[3].l = a3; v[4].l = a4;
	return callInt(e, HW, "getSleepYearData", "(IILjava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_HwApi_getTrailExecGoal(JNIEnv *e, jclass c, jint a0, jint a1, jstring a2, jstring a3)
{
	jvalue v[4];
	v[0].i = a0; v[1].i = a1; v[2].l = a2; v[3].l = a3;
	return callInt(e, HW, "getTrailExecGoal", "(IILjava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_HwApi_getTrailExecInfo(JNIEnv *e, jclass c, jint a0, jint a1, jstring a2, jstring a3)
{
	jvalue v[4];
	v[0].i = a0; v[1].i = a1; v[2].l = a2; v[3].l = a3;
	return callInt(e, HW, "getTrailExecInfo", "(IILjava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_HwApi_getTrailExecList(JNIEnv *e, jclass c, jint a0, jint a1, jint a2, jstring a3, jstring a4)
{
	jvalue v[5];
	v[0].i = a0; v[1].i = a1; v[2].i = a2; v[3].l = a3; v[4].l = a4;
	return callInt(e, HW, "getTrailExecList", "(IIILjava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_HwApi_getWeather(JNIEnv *e, jclass c, jstring a0, jstring a1, jstring a2)
{
	jvalue v[3];
	v[0].l = a0; v[1].l = a1; v[2].l = a2;
	return callInt(e, HW, "getWeather", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_HwApi_getYeardata(JNIEnv *e, jclass c, jint a0, jint a1, jstring a2, jstring a3, jstring a4)
{
	jvalue v[5];
	v[0].i = a0; v[1].i = a1; v[2].l = a2; v[3].l = a3; v[4].l = a4;
	return callInt(e, HW, "getYeardata", "(IILjava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_HwApi_insertData(JNIEnv *e, jclass c, jint a0, jint a1, jstring a2)
{
	jvalue v[3];
	v[0].i = a0; v[1].i = a1; v[2].l = a2;
	return callInt(e, HW, "insertData", "(IILjava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_HwApi_putHeartRate(JNIEnv *e, jclass c, jint a0, jint a1, jint a2, jint a3, jstring a4, jstring a5)
{
	jvalue v[6];
	v[0].i = a0; v[1].i = a1; v[2].i = a2; v[3].i = a3; v[4].l = a4; v[5].l = a5;
	return callInt(e, HW, "putHeartRate", "(IIIILjava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_HwApi_putMultiHeartRate(JNIEnv *e, jclass c, jstring a0, jstring a1, jstring a2)
{
	jvalue v[3];
	v[0].l = a0; v[1].l = a1; v[2].l = a2;
	return callInt(e, HW, "putMultiHeartRate", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_HwApi_setExecGoal(JNIEnv *e, jclass c, jint a0, jint a1, jint a2, jint a3, jstring a4, jstring a5)
{
	jvalue v[6];
	v[0].i = a0; v[1].i = a1; v[2].i = a2; v[3].i = a3; v[4].l = a4; v[5].l = a5;
	return callInt(e, HW, "setExecGoal", "(IIIILjava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_HwApi_setTrailExecGoal(JNIEnv *e, jclass c, jint a0, jint a1, jfloat a2, jstring a3, jstring a4)
{
	jvalue v[5];
	v[0].i = a0; v[1].i = a1; v[2].f = a2; v[3].l = a3; v[4].l = a4;
	return callInt(e, HW, "setTrailExecGoal", "(IIFLjava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_HwApi_setTrailExecRecord(JNIEnv *e, jclass c, jint a0, jint a1, jint a2, jfloat a3)
{
	jvalue v[4];
	v[0].i = a0; v[1].i = a1; v[2].i = a2; v[3].f = a3;
	return callInt(e, HW, "setTrailExecRecord", "(IIIF)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_HwApi_synData(JNIEnv *e, jclass c, jint a0, jstring a1, jstring a2, jstring a3)
{
	jvalue v[4];
	v[0].i = a0; v[1].l = a1; v[2].l = a2; v[3].l = a3;
	return callInt(e, HW, "synData", "(ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_HwApi_synHeartRate(JNIEnv *e, jclass c, jint a0, jstring a1, jstring a2)
{
	jvalue v[3];
	v[0].i = a0; v[1].l = a1; v[2].l = a2;
	return callInt(e, HW, "synHeartRate", "(ILjava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_HwApi_synTrailData(JNIEnv *e, jclass c, jint a0, jstring a1, jstring a2)
{
	jvalue v[3];
	v[0].i = a0; v[1].l = a1; v[2].l = a2;
	return callInt(e, HW, "synTrailData", "(ILjava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_HwApi_uploadHandMovementData(JNIEnv *e, jclass c, jstring a0, jstring a1, jstring a2)
{
	jvalue v[3];
	v[0].l = a0; v[1].l = a1; v[2].l = a2;
	return callInt(e, HW, "uploadHandMovementData", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_HwApi_uploadSleepData(JNIEnv *e, jclass c, jstring a0, jstring a1, jstring a2)
{
	jvalue v[3];
	v[0].l = a0; v[1].l = a1; v[2].l = a2;
	return callInt(e, HW, "uploadSleepData", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", v);
}

JNIEXPORT jint JNICALL Java_com_zenbeza_social_snsapi_HwApi_uploadTrailExecData(JNIEnv *e, jclass c, jint a0, jint a1, jint a2, jint a3, jint a4, jfloat a5, jfloat a6, jfloat a7, jstring a8, jstring a9)
{
	jvalue v[10];
	v[0].i = a0; v[1].i = a1; v[2].i = a2; v[3].i = a3; v[4].i = a4; v[5].f = a5; v[6].f = a6; v[7].f = a7; v[8].l = a8; v[9].l = a9;
	return callInt(e, HW, "uploadTrailExecData", "(IIIIIFFFLjava/lang/String;Ljava/lang/String;)I", v);
}
