/*
 * Hands out one InteractionServiceImpl, created when the class loads, so every caller shares the
 * same service.
 */
package com.aliyun.aliinteraction;

/**
 * 获取IM聊天室Service
 */
public class InteractionServiceFactory {

    private static final InteractionService INSTANCE = new InteractionServiceImpl();

    public static InteractionService getInteractionService() {
        return INSTANCE;
    }
}
