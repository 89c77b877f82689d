package model;

/**
 * Body of the MIC login responses (AppRequestInterface.login/userLogin). No caller reads its
 * fields.
 */
public class GlobalSearchRepository {
}
