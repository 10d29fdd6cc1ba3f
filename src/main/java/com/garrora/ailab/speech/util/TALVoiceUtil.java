/*
 * Converts a list of phoneme codes into phonetic symbols in a chosen notation. When the class
 * loads, the static initializer pairs parallel arrays by index into lookup maps. One shared table
 * holds codes whose symbol is the same in every notation, and three per-notation tables are keyed
 * by the same code list. voiceConvert tries the shared map first, then the map for the requested
 * notation. For the three handled notations it adds exactly one output entry per input code.
 */
package com.garrora.ailab.speech.util;

import com.garrora.ailab.speech.entity.TALVoiceConvertTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TALVoiceUtil {
    /**
     * This array is parallel to map_common, so each symbol belongs to the code at the same index,
     * and both arrays must keep the same length and order. For example, "ng" at index 13 pairs
     * with "ŋ".
     */
    private final static String[] voice_common =
            {"ə","ʌ","æ","p","b","t","d","k","g","","r","m","n","ŋ","h","s","z","θ","ð","f","v","w","j","ʃ","ʒ","tʃ","dʒ","ts","dz","tr","dr"};
    private final static String[] map_common =
            {"ax","ah","ae","p","b","t","d","k","g","","r","m","n","ng","hh","s","z","th","dh","f","v","w","y","sh","zh","ch","jh","ts","dz","tr","dr"};
    /**
     * The three notation arrays are read at voice_map's indices, so each needs at least
     * voice_map's 24 entries, or the static block throws ArrayIndexOutOfBoundsException. For
     * example, "aa" at index 2 gives "ɑː" in IPA63 and IPA88 and "ɑ" in KK.
     */
    private final static String[] voice_ipa63 =
            {"i","ɔ","ɑː","u","e","iː","\u04d9:","","ɔː","","uː","juː","","ei","ai","ɔi","au","əu","iə","","\u025b\u04d9","","uə",""};
    private final static String[] voice_ipa88 =
            {"ɪ" ,"ɒ","ɑː","ʊ","e","iː" ,"ɜː","","ɔː"  ,"","uː","juː","","eɪ","aɪ","ɔɪ","aʊ","əʊ" ,"ɪə"  ,""  ,"eə"  ,"ɛr","ʊə","ʊr"};
    private final static String[] voice_kk =
            {"ɪ" ,"ɔ","ɑ","ʊ","ɛ","i" ,"","ɚ ɝ:","ɔ" ,"ɔr","u" ,"u" ,"ɑr" ,"e"  ,"aɪ","ɔɪ" ,"aʊ" ,"o" ,"ɪə" ,"ɪr" ,""  ,""  ,""  ,""};
    private final static String[] voice_map =
            {"ih","oo","aa","uh","eh","iy","er","axr","ao","aor","uw","yuw","aar","ey","ay","oy","aw","ow","ir" ,"ihr","ar"  ,"ehr","ur","uhr"};

    /**
     * These maps are filled only in the static initializer and only read afterwards.
     */
    private static Map<String,String> commonMap = new HashMap<String, String>();
    private static Map<String,String> ipa63Map = new HashMap<String, String>();
    private static Map<String,String> ipa88Map = new HashMap<String, String>();
    private static Map<String,String> kkMap = new HashMap<String, String>();

    static {
        // put overwrites existing keys, so if a code repeats, the symbol at the later index wins.
        for(int i=0;i<map_common.length;i++){
            commonMap.put(map_common[i],voice_common[i]);
        }

        for(int i=0;i<voice_map.length;i++){
            ipa63Map.put(voice_map[i],voice_ipa63[i]);
            ipa88Map.put(voice_map[i],voice_ipa88[i]);
            kkMap.put(voice_map[i],voice_kk[i]);
        }
    }


    public static ArrayList<String> voiceConvert(ArrayList<String> sourceArray,TALVoiceConvertTypeEnum destinationType){
        ArrayList<String> result = new ArrayList<String>();
        for(String key:sourceArray){
            // Shared codes take priority over every notation table, so "hh" yields "h" whatever
            // notation is requested.
            if(commonMap.containsKey(key)) {
                result.add(commonMap.get(key));
                continue;
            }
            switch (destinationType){
                case IPA63:
                    if(ipa63Map.containsKey(key)){
                        result.add(ipa63Map.get(key));
                    }else{
                        // An unknown code yields an empty string instead of being dropped, which
                        // keeps output positions aligned with the input list.
                        result.add("");
                    }
                    break;
                case IPA88:
                    if(ipa88Map.containsKey(key)){
                        result.add(ipa88Map.get(key));
                    }else{
                        result.add("");
                    }
                    break;
                case KK:
                    if(kkMap.containsKey(key)){
                        result.add(kkMap.get(key));
                    }else{
                        result.add("");
                    }
                    break;
            }
        }
        return result;
    }

    /**
     * Converts "aa", "oo" and "hh" to IPA63 and prints one symbol per line: "ɑː", "ɔ", "h".
     */
    public static void main(String[] args)
    {
        ArrayList<String> sourceArray = new ArrayList<String>();
        sourceArray.add("aa");
        sourceArray.add("oo");
        sourceArray.add("hh");
        ArrayList<String> result = TALVoiceUtil.voiceConvert(sourceArray, TALVoiceConvertTypeEnum.IPA63);
        for(String str:result){
            System.out.println(str);
        }
    }
}
