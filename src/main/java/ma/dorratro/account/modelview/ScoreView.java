/*
 * Score callbacks: success passes an id, a number, a title, a collums list and two score lists,
 * and failure passes a message.
 */
package ma.dorratro.account.modelview;

import java.util.List;

import ma.dorratro.account.entity.GolfScoreABAB;
import ma.dorratro.account.entity.MyColorScore;

public interface ScoreView {

    void onSuccess(String id, String num, String title, List<String> collums, List<MyColorScore> myScores, List<GolfScoreABAB> myAbscores);

    void onFail(String msg);

    void dismiss();

}
