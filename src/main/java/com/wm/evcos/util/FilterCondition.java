/*
 * Holds the station filter, a charge method number and a set of operator codes, in a process-wide
 * instance. The instance is created and loaded from SPUtils on first access. The save methods
 * write to storage first and then update the in-memory fields. resetCondition only clears memory,
 * so the stored values return the next time the instance is created.
 */
package com.wm.evcos.util;

import android.text.TextUtils;

import com.wm.getngo.util.SPUtils;

import java.util.HashSet;
import java.util.Set;

public class FilterCondition {
    private String SP_CONDITION_METHOD = "evcos_sp_condition_method";
    private String SP_CONDITION_OPERATOR = "evcos_sp_condition_operator";

    public static FilterCondition mInstance;
    public int mChargeMethod = 0;
    public Set<String> operators = new HashSet<>();

    public static FilterCondition getmInstance(){
        if (mInstance == null) {
            synchronized (FilterCondition.class) {
                if (mInstance == null) {
                    mInstance = new FilterCondition();
                    mInstance.init();
                }
            }
        }

        return mInstance;
    }

    public boolean isNoCondition(){
        // Charge method 0 together with no operators means no filter is active.
        return (mChargeMethod == 0) && (operators.size() == 0);
    }

    public void resetCondition(){
        mChargeMethod = 0;
        operators.clear();
    }

    /**
     * Joins operators with commas in the HashSet's iteration order, which is unspecified. An empty
     * set gives "".
     */
    public String getOperatorsConditionStr(){
        String strOperatorCondition = "";
        for(String operator : operators){
            if (TextUtils.isEmpty(strOperatorCondition)){
                strOperatorCondition += operator;
            }else{
                strOperatorCondition += ("," + operator);
            }
        }

        return strOperatorCondition;
    }
    private void init() {
        mChargeMethod = SPUtils.getInstance().getInt(SP_CONDITION_METHOD,0);
        operators = SPUtils.getInstance().getStringSet(SP_CONDITION_OPERATOR,new HashSet<>());
    }

    public void savemChargeMethod(int method) {
        SPUtils.getInstance().put(SP_CONDITION_METHOD,method);
        mChargeMethod = method;
    }

    /**
     * Storage is written before the in-memory set is replaced. The field keeps the same set
     * object, so anyone holding a reference to operators sees the new contents.
     */
    public void saveOperators(Set<String> setOperators) {
        SPUtils.getInstance().put(SP_CONDITION_OPERATOR,setOperators);
        operators.clear();
        operators.addAll(setOperators);
    }
}
