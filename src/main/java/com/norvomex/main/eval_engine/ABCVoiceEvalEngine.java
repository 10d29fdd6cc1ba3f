package com.norvomex.main.eval_engine;

public class ABCVoiceEvalEngine {
}
