package com.aliyun.aliinteraction;

import com.alibaba.dingpaas.interaction.ImCancelMuteAllReq;
import com.alibaba.dingpaas.interaction.ImCancelMuteAllRsp;
import com.alibaba.dingpaas.interaction.ImCancelMuteUserReq;
import com.alibaba.dingpaas.interaction.ImCancelMuteUserRsp;
import com.alibaba.dingpaas.interaction.ImCreateGroupReq;
import com.alibaba.dingpaas.interaction.ImCreateGroupRsp;
import com.alibaba.dingpaas.interaction.ImGetGroupReq;
import com.alibaba.dingpaas.interaction.ImGetGroupRsp;
import com.alibaba.dingpaas.interaction.ImGetGroupStatisticsReq;
import com.alibaba.dingpaas.interaction.ImGetGroupStatisticsRsp;
import com.alibaba.dingpaas.interaction.ImGetGroupUserByIdListReq;
import com.alibaba.dingpaas.interaction.ImGetGroupUserByIdListRsp;
import com.alibaba.dingpaas.interaction.ImJoinGroupReq;
import com.alibaba.dingpaas.interaction.ImJoinGroupRsp;
import com.alibaba.dingpaas.interaction.ImLeaveGroupReq;
import com.alibaba.dingpaas.interaction.ImLeaveGroupRsp;
import com.alibaba.dingpaas.interaction.ImListGroupUserReq;
import com.alibaba.dingpaas.interaction.ImListGroupUserRsp;
import com.alibaba.dingpaas.interaction.ImListMessageReq;
import com.alibaba.dingpaas.interaction.ImListMessageRsp;
import com.alibaba.dingpaas.interaction.ImListMuteUsersReq;
import com.alibaba.dingpaas.interaction.ImListMuteUsersRsp;
import com.alibaba.dingpaas.interaction.ImMuteAllReq;
import com.alibaba.dingpaas.interaction.ImMuteAllRsp;
import com.alibaba.dingpaas.interaction.ImMuteUserReq;
import com.alibaba.dingpaas.interaction.ImMuteUserRsp;
import com.alibaba.dingpaas.interaction.ImSendLikeReq;
import com.alibaba.dingpaas.interaction.ImSendLikeRsp;
import com.alibaba.dingpaas.interaction.ImSendMessageToGroupReq;
import com.alibaba.dingpaas.interaction.ImSendMessageToGroupRsp;
import com.alibaba.dingpaas.interaction.ImSendMessageToGroupUsersReq;
import com.alibaba.dingpaas.interaction.ImSendMessageToGroupUsersRsp;
import com.aliyun.aliinteraction.base.Callback;

/**
 * IM聊天室Service
 */
public interface InteractionService {

    /**
     * 创建聊天群
     *
     * @param req      请求参数
     * @param callback 回调
     */
    void createGroup(ImCreateGroupReq req, Callback<ImCreateGroupRsp> callback);

    /**
     * 查询聊天群信息
     *
     * @param req      请求参数
     * @param callback 回调
     */
    void getGroup(ImGetGroupReq req, Callback<ImGetGroupRsp> callback);

    /**
     * 查询聊天群人数统计
     *
     * @param req      请求参数
     * @param callback 回调
     */
    void getGroupStatistics(ImGetGroupStatisticsReq req, Callback<ImGetGroupStatisticsRsp> callback);

    /**
     * 查询聊天群人群得用户信息
     *
     * @param req      请求参数
     * @param callback 回调
     */
    void listGroupUser(ImListGroupUserReq req, Callback<ImListGroupUserRsp> callback);

    /**
     * 批量查询聊天群内用户信息
     *
     * @param req      请求参数
     * @param callback 回调
     */
    void getGroupUserByIdList(ImGetGroupUserByIdListReq req, Callback<ImGetGroupUserByIdListRsp> callback);

    /**
     * 加入聊天群
     *
     * @param req      请求参数
     * @param callback 回调
     */
    void joinGroup(ImJoinGroupReq req, Callback<ImJoinGroupRsp> callback);

    /**
     * 离开聊天群
     *
     * @param req      请求参数
     * @param callback 回调
     */
    void leaveGroup(ImLeaveGroupReq req, Callback<ImLeaveGroupRsp> callback);

    /**
     * 静音所有人
     *
     * @param req      请求参数
     * @param callback 回调
     */
    void muteAll(ImMuteAllReq req, Callback<ImMuteAllRsp> callback);

    /**
     * 取消静音所有人
     *
     * @param req      请求参数
     * @param callback 回调
     */
    void cancelMuteAll(ImCancelMuteAllReq req, Callback<ImCancelMuteAllRsp> callback);

    /**
     * 设置用户禁言状态
     *
     * @param req      请求参数
     * @param callback 回调
     */
    void muteUser(ImMuteUserReq req, Callback<ImMuteUserRsp> callback);

    /**
     * 取消设置用户禁言状态
     *
     * @param req      请求参数
     * @param callback 回调
     */
    void cancelMuteUser(ImCancelMuteUserReq req, Callback<ImCancelMuteUserRsp> callback);

    /**
     * 查询用户禁言状态
     *
     * @param req      请求参数
     * @param callback 回调
     */
    void listMuteUsers(ImListMuteUsersReq req, Callback<ImListMuteUsersRsp> callback);

    /**
     * 发送消息到聊天群
     *
     * @param req      请求参数
     * @param callback 回调
     */
    void sendMessageToGroup(ImSendMessageToGroupReq req, Callback<ImSendMessageToGroupRsp> callback);

    /**
     * 发送消息到用户
     *
     * @param req      请求参数
     * @param callback 回调
     */
    void sendMessageToGroupUsers(ImSendMessageToGroupUsersReq req, Callback<ImSendMessageToGroupUsersRsp> callback);

    /**
     * 查询消息列表
     *
     * @param req      请求参数
     * @param callback 回调
     */
    void listMessage(ImListMessageReq req, Callback<ImListMessageRsp> callback);

    /**
     * 给群里发点赞消息
     *
     * @param req      请求参数
     * @param callback 回调
     */
    void sendLike(ImSendLikeReq req, Callback<ImSendLikeRsp> callback);
}
