/*
 * Walks through a fetched survey using a single step counter. getRealView loads the survey and
 * shows step -1, and the next button always calls showStep(step + 1). showStep draws the
 * description, one question's options or the summary, and the step after the summary calls send.
 * Answers live in the checked flags of the survey's own option objects, so the summary and send
 * read back what the question screens set. send collects the checked option ids per question and
 * posts them with the survey id, child and recipients from the arguments.
 */
package dk.velberel.bnet.fragments.survey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.NetworkListener;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.fragments.BaseFragment;
import dk.velberel.bnet.models.Survey;
import dk.velberel.bnet.models.SurveyCheckboxItem;
import dk.velberel.bnet.models.SurveySummery;
import dk.velberel.bnet.survey.SurveyCheckboxAdapter;
import dk.velberel.bnet.survey.SurveySummeryAdapter;
import dk.velberel.bnet.utils.Alert.AlertManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A survey about a child, step by step: its description, then each question's choices (one or
 * several), then the summary of the answers, which the last button sends for the recipients.
 */
public class SurveyDescriptionFragment extends BaseFragment {

    /**
     * Null until getSurvey succeeds; showStep reads it on every step.
     */
    private Survey survey;
    /** -1 while the description shows, then the question shown; Questions.length for the summary. */
    private int step = -1;
    private TextView title, description;
    private RecyclerView list;
    private Button next;

    /**
     * The survey id and child id are used both to fetch the survey and to post the answers; the
     * recipients are used only when posting.
     */
    public static SurveyDescriptionFragment newInstance(String surveyId, int childId, int[] recipientUserIds) {
        SurveyDescriptionFragment fragment = new SurveyDescriptionFragment();
        Bundle arguments = new Bundle();
        arguments.putString("surveyId", surveyId);
        arguments.putInt("childId", childId);
        arguments.putIntArray("recipientUserIds", recipientUserIds);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_survey_description, container, false);
        topbar = view.findViewById(R.id.survey_topbar);
        setupTopbar(getString(R.string.survey_title), false, false);
        title = view.findViewById(R.id.survey_heading);
        description = view.findViewById(R.id.survey_description);
        list = view.findViewById(R.id.survey_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        next = view.findViewById(R.id.survey_next);
        // Each tap moves exactly one step forward, and showStep decides what that step means.
        next.setOnClickListener(v -> showStep(step + 1));
        new VolleyFeedHandles(context).getSurvey(getArguments().getString("surveyId"), getArguments().getInt("childId"),
                new NetworkListener<Survey>() {
                    @Override
                    public void acceptResponse(Survey response) {
                        survey = response;
                        // Draws the current step, -1 on the first load, once the data has arrived.
                        showStep(step);
                    }

                    @Override
                    public void onError(String error, int statusCode, byte[] data) {
                        AlertManager.showErrorCode(context, String.valueOf(statusCode));
                    }
                });
        return view;
    }

    /**
     * Sets step and redraws for it. With two questions: -1 is the description, 0 and 1 are the
     * questions, 2 is the summary, and 3 sends.
     */
    private void showStep(int newStep) {
        step = newStep;
        Survey.Question[] questions = survey.Questions;
        if (step == -1) {
            title.setText(survey.Title);
            description.setText(survey.Description);
        } else if (step < questions.length) {
            Survey.Question question = questions[step];
            title.setText(question.Text);
            description.setText(question.MultipleChoice ? R.string.survey_pick_several : R.string.survey_pick_one);
            // The list holds the survey's own option objects, so changing checked here changes
            // what the summary and send read later.
            final List<SurveyCheckboxItem> options = Arrays.asList(question.Options);
            final SurveyCheckboxAdapter adapter = new SurveyCheckboxAdapter(options, question.MultipleChoice
                    ? SurveyCheckboxAdapter.SurveyAdapterType.Multiple : SurveyCheckboxAdapter.SurveyAdapterType.Single);
            adapter.setOnItemClickedListener((v, position) -> {
                // The new state is computed before any clearing. Single choice with option A
                // checked: tapping B gives true, unchecks all, then checks B; tapping A again
                // gives false, unchecks all, and leaves nothing checked.
                boolean checked = !options.get(position).checked;
                // The loop condition includes !MultipleChoice, so a multiple-choice question skips
                // the clearing and only the tapped option toggles.
                for (int i = 0; !question.MultipleChoice && i < options.size(); i++) {
                    options.get(i).checked = false;
                }
                options.get(position).checked = checked;
                // The whole list is redrawn because in single choice other rows may have been
                // unchecked too.
                adapter.notifyDataSetChanged();
            });
            list.setAdapter(adapter);
        } else if (step == questions.length) {
            title.setText(R.string.survey_summary);
            description.setText(survey.Title);
            List<SurveySummery> summary = new ArrayList<>();
            for (Survey.Question question : questions) {
                StringBuilder answer = new StringBuilder();
                for (SurveyCheckboxItem option : question.Options) {
                    if (option.checked) {
                        // Checked texts are joined with ", ": checking A and C gives "A, C", and a
                        // question with nothing checked gets an empty answer.
                        answer.append(answer.length() == 0 ? "" : ", ").append(option.Text);
                    }
                }
                summary.add(new SurveySummery(question.Text, answer.toString()));
            }
            list.setAdapter(new SurveySummeryAdapter(summary));
            // The button now reads as send; the next tap reaches the step after the summary, which
            // sends.
            next.setText(R.string.survey_send);
        } else {
            // Here step is questions.length + 1; the summary stays on screen while the request
            // runs.
            send();
        }
        // The list is hidden only for the description step.
        list.setVisibility(step == -1 ? View.GONE : View.VISIBLE);
    }

    private void send() {
        // A LinkedHashMap keeps the questions in survey order; every question gets an entry, with
        // an empty list if nothing was picked.
        Map<Integer, List<Integer>> answers = new LinkedHashMap<>();
        for (Survey.Question question : survey.Questions) {
            List<Integer> picked = new ArrayList<>();
            for (SurveyCheckboxItem option : question.Options) {
                if (option.checked) {
                    picked.add(option.Id);
                }
            }
            answers.put(question.Id, picked);
        }
        new VolleyFeedHandles(context).postSurveyAnswers(getArguments().getString("surveyId"), getArguments().getInt("childId"),
                getArguments().getIntArray("recipientUserIds"), answers, new NetworkListener<String>() {
                    @Override
                    public void acceptResponse(String response) {
                        Toast.makeText(context, R.string.survey_sent, Toast.LENGTH_LONG).show();
                        // On success the survey screen closes; nothing is redrawn.
                        activityCallback.removeLastFragment();
                    }

                    @Override
                    public void onError(String error, int statusCode, byte[] data) {
                        // Steps back to the summary value so the next tap sends again; the summary
                        // is still shown, so no redraw is needed.
                        step--;
                        AlertManager.showErrorCode(context, String.valueOf(statusCode));
                    }
                });
    }

    /**
     * Nothing reloads on resume; the survey is fetched once, when the view is built.
     */
    @Override
    public void normalResume() {
    }
}
