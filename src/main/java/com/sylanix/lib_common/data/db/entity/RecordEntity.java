package com.sylanix.lib_common.data.db.entity;

import java.io.Serializable;

/**
 * desc: 跟读录音记录，一个点读区域对应一条
 */
public class RecordEntity implements Serializable {
    public String book_id;
    public String page_number;
    public String section_sequence;
    public String audio_path;//录音文件路径
    public String score;//测评得分
    public long update_time;
}
