/*
 * Body for getNotifications; having no fields, it is serialized as an empty JSON object.
 */
package com.mibevan.kiemhiep.rest.request;

public class NotificationRequest {
}
