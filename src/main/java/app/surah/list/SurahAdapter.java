/*
 * Feeds Surah entries into a RecyclerView, binds each row's five text views, and starts the tafsir
 * screen for a tapped row with that entry's name and asset file. Two lists are kept: surahList is
 * what the rows show, and allSurahs is a copy that SurahFilter searches, so narrowing the rows
 * never loses entries. Filtering builds a new list in performFiltering, then publishResults swaps
 * it in as surahList and redraws every row.
 */
package app.surah.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.ibnkathir.R;
import com.prisario.ibnkathir.TafsirActivity;

import java.util.ArrayList;
import java.util.List;

public class SurahAdapter extends RecyclerView.Adapter<SurahAdapter.SurahViewHolder> {
    /**
     * Used both to inflate rows and to start the tafsir screen; the click handler casts it to
     * Activity, so any other kind of context throws ClassCastException on the first tap.
     */
    public Context context;
    public List<Surah> surahList, allSurahs;

    public SurahAdapter(Context context, List<Surah> surahList) {
        this.context = context;
        this.surahList = surahList;
        // Copied once here: later changes to the caller's list never reach the filter, and
        // publishResults replaces surahList without touching this copy.
        allSurahs = new ArrayList<>(surahList);
    }

    @NonNull
    @Override
    public SurahViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SurahViewHolder(LayoutInflater.from(context).inflate(R.layout.surah_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SurahViewHolder holder, int position) {
        // The position indexes the filtered list, not allSurahs, so a tap opens the entry actually
        // on screen.
        Surah surah = surahList.get(position);
        holder.number.setText(surah.number);
        holder.banglaName.setText(surah.banglaName);
        holder.ayah.setText("আয়াতঃ " + surah.ayah);
        holder.arabicName.setText(surah.arabicName);
        holder.meaning.setText(surah.meaning);
        // The listener captures this bind's surah; rebinding a recycled holder replaces it, so a
        // tap always follows the row's current entry.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, TafsirActivity.class);
            // These extra keys must match the ones TafsirActivity reads in onCreate.
            intent.putExtra("bangla_name", surah.banglaName);
            intent.putExtra("file_name", surah.fileName);
            // MainActivity.onActivityResult waits for request code 100 to learn the last entry read.
            ((Activity) context).startActivityForResult(intent, 100);
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the filtered list, so after filtering with "1" the RecyclerView sees
        // only the matching rows.
        return surahList.size();
    }

    public static class SurahViewHolder extends RecyclerView.ViewHolder {
        public TextView number, banglaName, ayah, arabicName, meaning;

        public SurahViewHolder(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.number);
            banglaName = itemView.findViewById(R.id.banglaName);
            ayah = itemView.findViewById(R.id.ayah);
            arabicName = itemView.findViewById(R.id.arabicName);
            meaning = itemView.findViewById(R.id.meaning);
        }
    }

    // Keeps the rows whose Bangla name or number contains the typed text; an empty text keeps all.
    public class SurahFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence text) {
            List<Surah> filtered = new ArrayList<>();
            // This is a plain substring test: "1" matches number "1" and would also match "11" or
            // "114", and an empty text is contained in every string, so every entry is kept.
            for (Surah surah : allSurahs)
                if (surah.banglaName.contains(text) || surah.number.contains(text)) filtered.add(surah);
            FilterResults results = new FilterResults();
            results.values = filtered;
            results.count = filtered.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence text, FilterResults results) {
            // The list reference itself is replaced, so getItemCount and onBindViewHolder read the
            // filtered rows from here on.
            surahList = (List<Surah>) results.values;
            // The whole list is redrawn because the filter can add and remove rows anywhere.
            notifyDataSetChanged();
        }
    }
}
