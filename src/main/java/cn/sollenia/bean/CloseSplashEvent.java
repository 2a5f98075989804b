package cn.sollenia.bean;

/**
 * Posted (sticky) to close the start screen's splash image and begin the start-up steps.
 */
public class CloseSplashEvent {
}
