package com.norvomex.main.util;

/**
 * VIP会员身份简易加密工具类
 * <p>
 * 提供基本的VIP身份编码和解码功能，通过奇偶校验的简单算法保护VIP信息。
 * 算法逻辑：累加每个原数字加上其奇偶性，最终结果为累加值加上原VIP类型值。
 */
public class SimpleEncryptVip {

    /**
     * VIP编码加密算法
     * <p>
     * 将原始VIP标识和VIP类型加密为编码，格式为："加密值,原值"
     *
     * @param orginStr VIP原始标识字符串（仅含数字）
     * @param vipType  VIP类型数字
     * @return 编码后的字符串，格式为"加密值,原VIP标识"
     */
    public static String encrypt(String orginStr, int vipType) {
        int count = 0;
        // 遍历原始字符串的每个字符
        for (int i = 0; i < orginStr.length(); i++) {
            int aa = Integer.parseInt(String.valueOf(orginStr.charAt(i)));
            // 加密算法：数字值 + 数字的奇偶性（0为偶，1为奇）
            count += aa + aa % 2;
        }
        // 组合最终编码：加密累加值 + VIP类型值 + 原VIP标识
        count += vipType;
        String encrypt = count + "," + orginStr;
        return encrypt;
    }

    /**
     * VIP编码解密验证算法
     * <p>
     * 根据编码解出VIP类型。
     *
     * @param encryptStr 编码后的VIP标识字符串
     * @return 解码出的VIP类型，格式无效时为0
     */
    public static int decodeIsVip(String encryptStr) {
        // 处理null和空字符串情况
        if (encryptStr == null || encryptStr.equals(""))
            return 0;
        // 分割编码部分，期望格式：加密值,原VIP标识
        String strs[] = encryptStr.split(",");
        if (strs.length != 2)
            return 0;
        // 根据原VIP标识重新计算校验值
        int count = 0;
        String orginStr = strs[1];
        for (int i = 0; i < orginStr.length(); i++) {
            int aa = Integer.parseInt(String.valueOf(orginStr.charAt(i)));
            count += aa + aa % 2;
        }
        // VIP类型 = 传入的加密值 - 计算出的校验值
        count = Integer.parseInt(strs[0]) - count;
        return count;
    }

}
