package config;

/**
 * Modes of the customer-service chat while the robot answers.
 */
public class RobotModeFlags {
    /** The robot (not a person) is answering: suggested questions can be tapped. */
    public static boolean isRobotMode;
    /** Links in robot answers (questions, turn-to-manual) react to taps. */
    public static boolean clickEnabled;
    /** The robot may hand the chat to a person by itself. */
    public static boolean isAutoTurnToManual;
}
