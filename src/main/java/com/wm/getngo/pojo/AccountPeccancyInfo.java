package com.wm.getngo.pojo;

/**
 * One traffic violation in detail: the fields of a violation of the list (status 1 untreated, 2
 * proof being checked, 3 treated, 4 proof rejected).
 */
public class AccountPeccancyInfo extends PeccancyInfo {
}
