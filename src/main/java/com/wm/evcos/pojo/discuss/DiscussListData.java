/*
 * Holds one page of discuss items in Rows and the overall count in Total. The capitalized field
 * names match the keys in the sample JSON below, so renaming a field would break the link between
 * that field and its key.
 */
package com.wm.evcos.pojo.discuss;

import java.util.List;

public class DiscussListData {
    public List<DiscussItem> Rows;
    public int Total;

    /*
    * {"Total":5,"Rows":[{"phone":"12345678910","id":"1234567891011","nickName":"xx","headUrl":"xxx","auditBy":"","userId":"1234567891011","delFlag":"0","auditTime":1581389819000,"discussLabelId":"","discussContent":"第一个赋值123456","auditStatus":"0","subBusinessId":"12121","fraction":20,"discussLabelName":"","abnormalStatus":"0","businessId":"1212","createBy":"","auditFailReason":"","discussTime":1581389791000,"businessType":"1","createTime":1581389797000,"updateBy":"","orderId":"12345","discussType":"0","updateTime":1581389801000,"abnormalReason":"0"}]}
    * */
}
