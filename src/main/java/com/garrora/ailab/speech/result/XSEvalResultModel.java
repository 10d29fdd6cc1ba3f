/*
 * Converts a vendor-specific speech evaluation result into the standard sentence evaluation model.
 * Top-level scores are copied from the nested result. Each detail entry becomes a word entry, and
 * that entry's score becomes the word's pronunciation score.
 */
package com.garrora.ailab.speech.result;

import java.util.ArrayList;

public class XSEvalResultModel {
    public String applicationId;
    public String tokenId;
    public String recordId = "";
    public String dtLastResponse;
    public String audioUrl;
    public XSResult result;

    /**
     * Returns a new model with a fixed version, locale and zero fluency. If result is null, the
     * score fields keep their defaults and words is an empty list rather than null.
     */
    public SentEvalResultModel changeToStandardResult(){
        SentEvalResultModel standardResultModel = new SentEvalResultModel();
        standardResultModel.version = "1.2.1";
        standardResultModel.locale = "en";
        standardResultModel.fluency = 0;

        if(result != null){
            standardResultModel.overall = result.overall;
            standardResultModel.pronunciation = result.pron;
            standardResultModel.integrity = result.integrity;
        }

        standardResultModel.words = new ArrayList<>();
        if(result != null && result.details != null){
            for(XSScoresModel xsScoresModel: result.details){
                ScoresModel scoresModel = new ScoresModel();
                scoresModel.word = xsScoresModel.word;
                ScoreModel scoreModel = new ScoreModel();
                // The detail's single score becomes the pronunciation score, and no other per-word
                // score is set.
                scoreModel.pronunciation = xsScoresModel.score;
                scoresModel.scores = scoreModel;
                if(xsScoresModel != null && xsScoresModel.phone != null){
                    // The word's phone stays unset when the detail carries no phone data.
                    scoresModel.phone = xsScoresModel.phone;
                }
                standardResultModel.words.add(scoresModel);
            }
        }
        return standardResultModel;
    }

}
