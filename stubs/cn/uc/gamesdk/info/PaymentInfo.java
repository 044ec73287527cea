/*
 * Stand-in for the UC game SDK's PaymentInfo (sign-in and billing service, not available here):
 * what the game asks the SDK to charge.
 */
package cn.uc.gamesdk.info;

public class PaymentInfo {
    private boolean allowContinuousPay;
    private String customInfo;
    private int serverId;
    private String roleId;
    private String roleName;
    private float amount;
    private String transactionNumCP;

    public void setAllowContinuousPay(boolean allowContinuousPay) {
        this.allowContinuousPay = allowContinuousPay;
    }

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getAmount() {
        return amount;
    }

    public void setTransactionNumCP(String transactionNumCP) {
        this.transactionNumCP = transactionNumCP;
    }

    @Override
    public String toString() {
        return "PaymentInfo(amount=" + amount + ", customInfo=" + customInfo + ", transactionNumCP="
                + transactionNumCP + ", serverId=" + serverId + ", roleId=" + roleId + ", roleName="
                + roleName + ", allowContinuousPay=" + allowContinuousPay + ")";
    }
}
