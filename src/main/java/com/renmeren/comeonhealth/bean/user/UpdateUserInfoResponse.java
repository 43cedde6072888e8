package com.renmeren.comeonhealth.bean.user;

/**
 * Has no fields: no caller reads anything from the reply.
 */
public class UpdateUserInfoResponse {
}
