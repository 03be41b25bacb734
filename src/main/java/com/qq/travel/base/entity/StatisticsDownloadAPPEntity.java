/*
 * Declares an empty request body class that carries no fields.
 */
package com.qq.travel.base.entity;

public class StatisticsDownloadAPPEntity {

    public static class DownloadAPPRequestBody{

    }
}
