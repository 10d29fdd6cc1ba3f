package com.sylanix.lib.util;

/**
 * desc: 与lib_common.util.density.DensityUtils为同一工具，保留此名称供调用
 */
public class DensityUtil extends com.sylanix.lib_common.util.density.DensityUtils {
}
