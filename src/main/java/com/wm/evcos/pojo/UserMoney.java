/*
 * Holds a single money amount as a double.
 */
package com.wm.evcos.pojo;

/*
* "data": {
        "money": 0.00
    }
* */
public class UserMoney {
   public double money;
}
